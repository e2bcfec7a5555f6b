package kr.co.quaranor;

import android.util.Log;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.IabResult;
import kr.co.quaranor.util.Purchase;
import kr.co.quaranor.util.PurchaseFinishedListener;

/**
 * Ends a purchase flow. On success the purchase goes to sendPurchase; on failure an error shows
 * and progress hides.
 */
class PurchaseListener implements PurchaseFinishedListener {
    final ActivityBillingList list;

    PurchaseListener(ActivityBillingList list) {
        this.list = list;
    }

    @Override
    public void onPurchaseFinished( IabResult result, Purchase purchase ) {
        Log.d( "ActivityBillingList", "Purchase finished: " + result + ", purchase: " + purchase );

        if( list.billingHelper == null )
            return;

        if( result.isFailure() ) {
            // -1005: purchase cancelled by the user
            if( result.getResponse() == -1005 )
                list.showError( list.getResources().getString( R.string.bill_title ),
                        list.getResources().getString( R.string.bill_canceled ) );
            else
                list.showError( list.getResources().getString( R.string.bill_err_purchasing), result.getMessage() );

            // Both failure branches end the wait indicator here, and consumption never starts.
            list.setWaitScreen( false );
            return;
        }

        // A purchase that verifyDeveloperPayload rejects is reported as a verification error and is not
        // consumed.
        if( !list.verifyDeveloperPayload( purchase ) ) {
            list.showError( list.getResources().getString( R.string.bill_err_purchasing), list.getResources().getString( R.string.bill_err_verification ) );
            list.setWaitScreen( false );
            return;
        }

        Log.d( "ActivityBillingList", "Purchase successful." );

        String skuName = purchase.getSku();
        Log.d("ActivityBillingList", "Purchase is " + skuName + ". Starting " + skuName + " consumption.");
        list.sendPurchase( purchase );
    }
}
