package kr.co.quaranor;

import android.util.Log;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.BillingInventory;
import kr.co.quaranor.util.BillingListener;
import kr.co.quaranor.util.IabResult;
import kr.co.quaranor.util.Purchase;

/**
 * Handles the inventory query result. At most one purchase is consumed per query, tried in the
 * fixed order of the five keys; the first one that releasePurchase accepts is consumed and the
 * progress indicator stays on.
 */
class BillingInventoryListener implements BillingListener {

	final ActivityBilling activity;

	BillingInventoryListener(ActivityBilling activity) {
		this.activity = activity;
	}

	@Override
	public void onInventoryQueryFinished(IabResult result, BillingInventory inventory) {
		Log.d("ActivityBilling", "Query inventory finished.");

		// With no helper, a late callback is ignored.
		if (activity.billingHelper == null) return;

		// A failed query shows an error and consumes nothing.
		if (result.isFailure()) {
			activity.showBillingError(activity.getResources().getString(R.string.bill_err_query), result.getMessage());
			return;
		}

		Log.d("ActivityBilling", "Query inventory was successful.");

		Purchase prm;

		prm = inventory.getPurchase(ActivityBilling.SKU_1000P);
		if (prm != null && activity.releasePurchase(prm)) {
			Log.d("ActivityBilling", "We have SKU_1000P. Consuming it.");
			activity.consumePurchase(prm);
			activity.showProgress(true);
		} else {
			prm = inventory.getPurchase(ActivityBilling.SKU_5000P);
			if (prm != null && activity.releasePurchase(prm)) {
				Log.d("ActivityBilling", "We have SKU_5000P. Consuming it.");
				activity.consumePurchase(prm);
				activity.showProgress(true);
			} else {
				prm = inventory.getPurchase(ActivityBilling.SKU_10000P);
				if (prm != null && activity.releasePurchase(prm)) {
					Log.d("ActivityBilling", "We have SKU_10000P. Consuming it.");
					activity.consumePurchase(prm);
					activity.showProgress(true);
				} else {
					prm = inventory.getPurchase(ActivityBilling.SKU_30000P);
					if (prm != null && activity.releasePurchase(prm)) {
						Log.d("ActivityBilling", "We have SKU_30000P. Consuming it.");
						activity.consumePurchase(prm);
						activity.showProgress(true);
					} else {
						prm = inventory.getPurchase(ActivityBilling.SKU_50000P);
						if (prm != null && activity.releasePurchase(prm)) {
							Log.d("ActivityBilling", "We have SKU_50000P. Consuming it.");
							activity.consumePurchase(prm);
							activity.showProgress(true);
						} else {
							// The progress indicator is turned off here only when nothing was
							// consumed.
							activity.showProgress(false);
							Log.d("ActivityBilling", "Initial inventory query finished; enabling main UI.");
						}
					}
				}
			}
		}
	}

}
