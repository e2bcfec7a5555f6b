/*
 * Handles taps on the SKU list: a logged-in user starts ActivityBillingList.purchase for the
 * tapped product, and otherwise a re_login toast appears.
 */
package kr.co.quaranor;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class SkuClickListener implements AdapterView.OnItemClickListener {
    final ActivityBillingList list;

    SkuClickListener(ActivityBillingList list) {
        this.list = list;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // An empty userIndex is treated as not logged in.
        if( BasicInfo.userIndex.length() <= 0 ) {
            Toast.makeText( view.getContext(), list.getResources().getString( R.string.re_login ), Toast.LENGTH_SHORT ).show();
        } else {
            // The position is reduced by one before the adapter lookup, so tapped row 1 maps to
            // adapter item 0.
            BillingSku sku = (BillingSku) list.listAdapter.getItem( position - 1 );
            String skuName = sku.getName();
            Log.d( "ActivityBillingList", "Launching purchase flow for " + skuName );
            list.purchase( skuName );
        }
    }
}
