/*
 * Decides ActivityBilling's next step once the inventory query returns: nothing if its billing
 * helper is null, an error dialog on failure, otherwise a scan for an owned purchase, which is
 * handed to sendPurchase with the wait screen kept on.
 */
package kr.co.quaranor;

import android.util.Log;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.BillingInventory;
import kr.co.quaranor.util.BillingListener;
import kr.co.quaranor.util.IabResult;
import kr.co.quaranor.util.Purchase;

/**
 * Handles the inventory query result. At most one purchase is consumed per query, tried in the
 * fixed order of the five keys; the first one that verifyDeveloperPayload accepts is consumed and the
 * progress indicator stays on.
 */
class BillingInventoryListener implements BillingListener {

	final ActivityBilling activity;

	BillingInventoryListener(ActivityBilling activity) {
		this.activity = activity;
	}

	@Override
	public void onInventoryQueried(IabResult result, BillingInventory inventory) {
		Log.d("ActivityBilling", "Query inventory finished.");

		// Returning on a null billingHelper means a result that arrives after the helper is
		// cleared leaves the UI alone.
		if (activity.billingHelper == null) return;

		if (result.isFailure()) {
			// Failure leaves the wait screen as it was.
			activity.showError(activity.getResources().getString(R.string.bill_err_query), result.getMessage());
			return;
		}

		Log.d("ActivityBilling", "Query inventory was successful.");

		Purchase prm;

		// Presence and payload are checked in one test, so a present but rejected purchase falls
		// through to the next key: with SKU_FIRST rejected and SKU_THIRD accepted, SKU_THIRD is
		// sent and SKU_FOURTH and SKU_FIFTH are never looked up.
		prm = inventory.getPurchase(ActivityBilling.SKU_FIRST);
		if (prm != null && activity.verifyDeveloperPayload(prm)) {
			Log.d("ActivityBilling", "We have SKU_1000P. Consuming it.");
			activity.sendPurchase(prm);
			activity.setWaitScreen(true);
		} else {
			prm = inventory.getPurchase(ActivityBilling.SKU_SECOND);
			if (prm != null && activity.verifyDeveloperPayload(prm)) {
				Log.d("ActivityBilling", "We have SKU_5000P. Consuming it.");
				activity.sendPurchase(prm);
				activity.setWaitScreen(true);
			} else {
				prm = inventory.getPurchase(ActivityBilling.SKU_THIRD);
				if (prm != null && activity.verifyDeveloperPayload(prm)) {
					Log.d("ActivityBilling", "We have SKU_10000P. Consuming it.");
					activity.sendPurchase(prm);
					activity.setWaitScreen(true);
				} else {
					prm = inventory.getPurchase(ActivityBilling.SKU_FOURTH);
					if (prm != null && activity.verifyDeveloperPayload(prm)) {
						Log.d("ActivityBilling", "We have SKU_30000P. Consuming it.");
						activity.sendPurchase(prm);
						activity.setWaitScreen(true);
					} else {
						prm = inventory.getPurchase(ActivityBilling.SKU_FIFTH);
						if (prm != null && activity.verifyDeveloperPayload(prm)) {
							Log.d("ActivityBilling", "We have SKU_50000P. Consuming it.");
							activity.sendPurchase(prm);
							activity.setWaitScreen(true);
						} else {
							// Reached only when none of the five keys yields an accepted purchase.
							activity.setWaitScreen(false);
							Log.d("ActivityBilling", "Initial inventory query finished; enabling main UI.");
						}
					}
				}
			}
		}
	}

}
