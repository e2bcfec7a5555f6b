/*
 * Callback run when a purchase consumption on ActivityBillingList finishes: on failure it shows
 * bill_err_comsuming with the result message, on success it only logs, and in both cases it then
 * clears the wait screen.
 */
package kr.co.quaranor;

import android.util.Log;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.ConsumeFinishedListener;
import kr.co.quaranor.util.IabResult;
import kr.co.quaranor.util.Purchase;

class ConsumeListener implements ConsumeFinishedListener {
    final ActivityBillingList list;

    ConsumeListener(ActivityBillingList list) {
        this.list = list;
    }

    @Override
    public void onConsumeFinished( Purchase purchase, IabResult result ) {
        Log.d( "ActivityBillingList", "Consumption finished. Purchase: " + purchase + ", result: " + result );

        // A null billingHelper ends the callback without clearing the wait screen.
        if( list.billingHelper == null )
            return;
        
        if( result.isSuccess() ) {
            Log.d( "ActivityBillingList", "Consumption successful. Provisioning." );
        } else
            list.showError( list.getResources().getString( R.string.bill_err_comsuming), result.getMessage() );

        list.setWaitScreen( false );
        Log.d( "ActivityBillingList", "End consumption flow." );
    }
}
