/*
 * Receives the result of a purchase flow for ActivityBilling. A failed result and a payload that
 * fails verification each show an error, clear the wait screen and return. A verified purchase of
 * one of the five known SKUs is handed to the activity's sendPurchase. Nothing happens once the
 * activity's billing helper has been cleared.
 */
package kr.co.quaranor;

import android.util.Log;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.IabResult;
import kr.co.quaranor.util.Purchase;
import kr.co.quaranor.util.PurchaseFinishedListener;

class BillingPurchaseListener implements PurchaseFinishedListener {
	final ActivityBilling activity;
	
	BillingPurchaseListener(ActivityBilling activity) {
		this.activity= activity;
	}
	
	// Callback for when a purchase is finished
	@Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {

		Log.d("ActivityBilling", "Purchase finished: " + result + ", purchase: " + purchase);
        
        // 비동기, 종료된 경우는 메소드 종료...
		if (this.activity.billingHelper==null) return;

        // A cancelled purchase gets a neutral notice under the billing title. Any other failure
        // shows the library message under the purchasing-error title.
        if (result.isFailure()) {
        	// -1005: purchase cancelled by the user
        	if (result.getResponse()==-1005) {
        		this.activity.showError(this.activity.getResources().getString(R.string.bill_title), this.activity.getResources().getString(R.string.bill_canceled));
        	} else {
        		this.activity.showError(this.activity.getResources().getString(R.string.bill_err_purchasing), result.getMessage());
        	}
        	
        	this.activity.setWaitScreen(false);
            
            return;
        }
        
        // Verify the purchase.
        if (!this.activity.verifyDeveloperPayload(purchase)) {
            // If the activity rejects the developer payload, the purchase is reported as an error
            // and never sent on.
            this.activity.showError(this.activity.getResources().getString(R.string.bill_err_purchasing), this.activity.getResources().getString(R.string.bill_err_verification));
            this.activity.setWaitScreen(false);
            
            return;
        }

        Log.d("ActivityBilling", "Purchase successful.");

        // Every matching SKU takes the same action; only the log text differs. A SKU that matches
        // none of the five constants is logged as successful but not sent, and the wait screen is
        // left as it is at this point.
        if (purchase.getSku().equals(ActivityBilling.SKU_FIRST)) {
            Log.d("ActivityBilling", "Purchase is SKU_1000P. Starting SKU_1000P consumption.");
            this.activity.sendPurchase(purchase);
        } else if (purchase.getSku().equals(ActivityBilling.SKU_SECOND)) {
            Log.d("ActivityBilling", "Purchase is SKU_5000P. Starting SKU_5000P consumption.");
            this.activity.sendPurchase(purchase);
        } else if (purchase.getSku().equals(ActivityBilling.SKU_THIRD)) {
            Log.d("ActivityBilling", "Purchase is SKU_10000P. Starting SKU_10000P consumption.");
            this.activity.sendPurchase(purchase);
        } else if (purchase.getSku().equals(ActivityBilling.SKU_FOURTH)) {
            Log.d("ActivityBilling", "Purchase is SKU_30000P. Starting SKU_30000P consumption.");
            this.activity.sendPurchase(purchase);
        } else if (purchase.getSku().equals(ActivityBilling.SKU_FIFTH)) {
            Log.d("ActivityBilling", "Purchase is SKU_50000P. Starting SKU_50000P consumption.");
            this.activity.sendPurchase(purchase);
        }
    }
}
