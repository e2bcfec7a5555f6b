/*
 * Callback for the inventory query on ActivityBillingList that finishes a pending purchase if it
 * finds one. Only one purchase that passes verifyDeveloperPayload is handled per query: an empty
 * developer payload goes to billingHelper.consumeAsync with consumeFinishedListener, and any other
 * payload goes to sendPurchase, with the wait screen kept up for that step. If no purchase
 * qualifies, the wait screen is cleared.
 */
package kr.co.quaranor;

import android.util.Log;

import java.util.List;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.BillingInventory;
import kr.co.quaranor.util.BillingListener;
import kr.co.quaranor.util.IabResult;
import kr.co.quaranor.util.Purchase;

class InventoryListener implements BillingListener {
    final ActivityBillingList list;

    InventoryListener(ActivityBillingList list) {
        this.list = list;
    }

    @Override
    public void onInventoryQueried( IabResult result, BillingInventory inventory ) {

        Log.d( "ActivityBillingList", "Query inventory finished." );

        // With no billingHelper the callback returns and leaves the wait screen as it was.
        if( list.billingHelper == null )
            return;

        // A failed query shows bill_err_query with its message and leaves the wait screen
        // untouched.
        if( result.isFailure() ) {
            list.showError( list.getResources().getString( R.string.bill_err_query ), result.getMessage() );
            return;
        }

        Log.d( "ActivityBillingList", "Query inventory was successful." );
        List<Purchase> purchases = inventory.getPurchases();
        Purchase purchase;
        for( int i = 0; i < purchases.size(); i++ ) {
            purchase = purchases.get( i );
            if( purchase != null ) {
                // Only purchases that verifyDeveloperPayload accepts are consumed. The loop stops at the
                // first one and leaves progress shown until consumption ends.
                if( list.verifyDeveloperPayload( purchase ) ) {
                    Log.d( "ActivityBillingList", "We have " + purchase.getSku() + ". Consuming it." );

                    list.setWaitScreen( true );
                    if( purchase.getDeveloperPayload().equals( "") )    // consumed directly through the billing helper
                        list.billingHelper.consumeAsync( purchase, list.consumeFinishedListener );
                    else
                        list.sendPurchase( purchase );
                    return;
                }
            }
        }

        // Reached when the list is empty, holds only nulls, or no purchase passes verification.
        list.setWaitScreen( false );
        Log.d( "ActivityBillingList", "Initial inventory query finished; enabling main UI." );
    }
}
