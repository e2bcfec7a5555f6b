/*
 * Handles the end of an asynchronous consume request for ActivityBilling. It returns early if the
 * activity's billing helper has been cleared, shows a localized error when the result failed, and
 * otherwise clears the wait screen.
 */
package kr.co.quaranor;

import android.util.Log;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.ConsumeFinishedListener;
import kr.co.quaranor.util.IabResult;
import kr.co.quaranor.util.Purchase;

class BillingConsumeListener implements ConsumeFinishedListener {
	final ActivityBilling activity;
	
	BillingConsumeListener(ActivityBilling activity) {
		this.activity= activity;
	}
	
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Log.d("ActivityBilling", "Consumption finished. Purchase: " + purchase + ", result: " + result);

        // 비동기, 종료된 경우는 메소드 종료...
		if (this.activity.billingHelper==null) return;

        if (result.isSuccess()) {
            Log.d("ActivityBilling", "Consumption successful. Provisioning.");
        }
        else {
            // The dialog title comes from a string resource and the body is the billing library's
            // own message.
            this.activity.showError(this.activity.getResources().getString(R.string.bill_err_comsuming), result.getMessage());
        }
        
        // This runs after both branches, so the wait screen is dismissed whether consumption
        // succeeded or failed.
        this.activity.setWaitScreen(false);
        
        Log.d("ActivityBilling", "End consumption flow.");
	}
}
