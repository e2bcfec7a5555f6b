/*
 * Closes the billing activity's error dialog on any button click, whatever the clicked view's id.
 */
package kr.co.quaranor;

import android.view.View;

class BillingDialogListener implements DialogButtonListener {
	final ActivityBilling activity;
	
	BillingDialogListener(ActivityBilling activity) {
		this.activity= activity;
	}
	
	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
		default:
			this.activity.errorDialog.dismiss();
			break;
		}
	}
}
