/*
 * Handles the two free-point buttons of ActivityBilling. An empty BasicInfo.userIndex shows a
 * re-login toast and stops there. The first button opens the offerwall held by
 * MainActivity.adLoader in the Indonesian or English locale, and otherwise goes through NASWall
 * and then sets billing.loading. The second button sets AdSdk logging and the customer id before
 * it shows its list.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.brabelor.lib.AdSdk;
import com.nextapps.naswall.NASWall;

import kr.co.quaranor.love.R;

class BillingClickListener implements View.OnClickListener {
	final ActivityBilling billing;

	BillingClickListener(ActivityBilling that) {
		billing = that;
	}

	@Override
	public void onClick(View view) {
		if (BasicInfo.userIndex.length() <= 0) {
			Toast.makeText(view.getContext(), billing.getResources().getString(R.string.re_login), Toast.LENGTH_SHORT).show();
			return;
		}

		switch (view.getId()) {
			case R.id.btnFreePoint:
				if (BasicInfo.isIndonesiaLocale() || BasicInfo.isEnglishLocale()) {
					MainActivity.adLoader.showOfferwall();
					return;
				}
				// Below Honeycomb the NASWall screen is started as ActivityNASWall. Newer releases
				// use the library calls in the else branch instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					Intent intNAS = new Intent(billing, ActivityNASWall.class);
					billing.startActivity(intNAS);
				} else {
					NASWall.a(billing, false);
					String custId = billing.makeSignedToken();
					// A null token stops here with an error toast, before billing.loading is set,
					// so loading is left unchanged on this path.
					if (custId == null) {
						Toast.makeText(view.getContext(), billing.getResources().getString(R.string.bill_err_user_data), Toast.LENGTH_SHORT).show();
						return;
					}
					NASWall.a(billing, custId);
				}
				// Both NASWall paths reach this line. The offerwall branch does not, because it
				// returns earlier.
				billing.loading = true;
				break;
			case R.id.btnFreePoint2:
				if (BasicInfo.logSuppressed)
					AdSdk.setLogEnabled(false);
				else
					AdSdk.setLogEnabled(true);
				AdSdk.setCustId(BasicInfo.userIndex);
				AdSdk.showAdsyncListWithTitle(billing, billing.getResources().getString(R.string.bill_free_point_2));
				break;
		}
	}
}
