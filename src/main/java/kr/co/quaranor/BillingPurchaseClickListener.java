/*
 * Handles the purchase button on the billing screen. It first checks that a user index is present,
 * then reads which radio button in the activity's goods group is checked and passes the matching
 * SKU constant to the activity's purchase method. When no radio button is selected nothing is
 * bought, and a toast asks the user to pick one instead.
 */
package kr.co.quaranor;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class BillingPurchaseClickListener implements View.OnClickListener {
	final ActivityBilling activity;
	
	BillingPurchaseClickListener(ActivityBilling that) {
		activity = that;
	}

	@Override
	public void onClick(View v) {
		// An empty user index means no logged-in user, so the purchase is refused before any SKU
		// is chosen.
		if (BasicInfo.userIndex.length() <= 0) {
			Toast.makeText(v.getContext(), activity.getResources().getString(R.string.re_login), Toast.LENGTH_SHORT).show();
			return;
		}

		// getCheckedRadioButtonId returns -1 when nothing is checked. That matches none of these
		// ids, so control falls through to the final else and its select-point toast.
		if (activity.goodsGroup.getCheckedRadioButtonId() == R.id.radio1000p) {
			// launch the purchase UI flow.
			Log.d("ActivityBilling", "Launching purchase flow for SKU_1000P.");
			activity.purchase(ActivityBilling.SKU_FIRST);
		} else if (activity.goodsGroup.getCheckedRadioButtonId() == R.id.radio5000p) {
			// launch the purchase UI flow.
			Log.d("ActivityBilling", "Launching purchase flow for SKU_5000P.");
			activity.purchase(ActivityBilling.SKU_SECOND);

		} else if (activity.goodsGroup.getCheckedRadioButtonId() == R.id.radio10000p) {
			// launch the purchase UI flow.
			Log.d("ActivityBilling", "Launching purchase flow for SKU_10000P.");
			activity.purchase(ActivityBilling.SKU_THIRD);
		} else if (activity.goodsGroup.getCheckedRadioButtonId() == R.id.radio30000p) {
			// launch the purchase UI flow.
			Log.d("ActivityBilling", "Launching purchase flow for SKU_30000P.");
			activity.purchase(ActivityBilling.SKU_FOURTH);
		} else if (activity.goodsGroup.getCheckedRadioButtonId() == R.id.radio50000p) {
			// launch the purchase UI flow.
			Log.d("ActivityBilling", "Launching purchase flow for SKU_50000P.");
			activity.purchase(ActivityBilling.SKU_FIFTH);
		} else {
			Toast.makeText(
					v.getContext(),
					activity.getResources().getString(R.string.bill_select_point),
					Toast.LENGTH_SHORT).show();
		}
	}

}
