package kr.co.quaranor;

import android.util.Log;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.IabResult;
import kr.co.quaranor.util.SetupFinishedListener;

/**
 * Runs once billing setup completes and then starts the inventory query.
 */
class BillingSetupListener implements SetupFinishedListener {
	final ActivityBilling activity;
	
	BillingSetupListener(ActivityBilling activity) {
		this.activity= activity;
	}
	
	@Override
	public void onSetupFinished(IabResult result) {
		Log.d("ActivityBilling", "Setup finished.");

        // The progress is hidden before the result check, so it is cleared on failure as well.
        this.activity.setWaitScreen(false);

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            this.activity.showError(this.activity.getResources().getString(R.string.bill_err_setting), result.getMessage());
            return;
        }

        // 비동기, 종료된 경우는 메소드 종료...
		if (this.activity.billingHelper==null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d("ActivityBilling", "Setup successful. Querying inventory.");
        // Inventory results go to the activity's inventoryListener.
        this.activity.billingHelper.queryInventoryAsync(this.activity.inventoryListener);
	}
}
