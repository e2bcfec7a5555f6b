/*
 * Sets up banner ads for an activity from BasicInfo flags. The Google AdView comes from the layout
 * and is either loaded or destroyed, while the TAD AdView is built in code and added to a given
 * RelativeLayout. Callers drive the rest through lifecycle-style methods, each of which checks for
 * null, so a banner that was disabled or destroyed is skipped.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.skplanet.tad.AdListener;

import kr.co.quaranor.love.R;

public class BannerAdManager {

	Activity activity;
	AdView googleBanner;
	com.skplanet.tad.AdView skBanner;

	private AdListener skListener = new BannerAdListener(this);

	public BannerAdManager(Activity activity, int googleBannerId, int skBannerLayoutId) {

		this.activity = activity;
		// The Google view must exist in the activity's layout even when it is disabled, since it
		// is used here without a null check.
		googleBanner = (AdView) this.activity.findViewById(googleBannerId);

		if (BasicInfo.useGoogleBanner) {

			googleBanner.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			googleBanner.loadAd(adRequest);

		} else {

			googleBanner.setVisibility(View.GONE);
			googleBanner.destroy();
			// Nulling it makes resume, pause, destroy and the TAD listener skip this banner.
			googleBanner = null;

		}

		if (BasicInfo.useSkBanner) {

			// Create a banner ad.
			skBanner = new com.skplanet.tad.AdView(this.activity);
			skBanner.setClientId(this.activity.getResources().getString(R.string.ad_sk_client_id_b));
			skBanner.setSlotNo(2);
			skBanner.setAnimationType(com.skplanet.tad.AdView.AnimationType.ROTATE3D_180_VERTICAL);
			skBanner.setRefreshInterval(20);
			skBanner.setUseBackFill(true);
			skBanner.setTestMode(BasicInfo.skTestMode);
			skBanner.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams skLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			skLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			RelativeLayout skBannerLayout = (RelativeLayout) this.activity.findViewById(skBannerLayoutId);
			// The listener is attached after the view is placed, and no ad is requested until
			// loadSkBanner runs.
			skBannerLayout.addView(skBanner, skLayoutParams);
			skBanner.setListener(skListener);
		}
	}

	public void loadSkBanner() {
		if (skBanner != null) {
			try {
				skBanner.loadAd(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void resumeGoogleBanner() {
		if (googleBanner != null) googleBanner.resume();
	}

	public void pauseGoogleBanner() {
		if (googleBanner != null) googleBanner.pause();
	}

	public void stopSkBanner() {
		if (skBanner != null) skBanner.stopAd();
	}

	public void destroyBanners() {
		// Fields are nulled after they are destroyed, so a second call does nothing.
		if (googleBanner != null) {
			googleBanner.destroy();
			googleBanner.setVisibility(View.GONE);
			googleBanner = null;
		}

		if (skBanner != null) {
			skBanner.destroyAd();
			skBanner.setVisibility(View.GONE);
			skBanner = null;
		}
	}

}
