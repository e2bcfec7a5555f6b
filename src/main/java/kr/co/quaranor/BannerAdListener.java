/*
 * Receives TAD banner callbacks and swaps visibility with the Google banner: a failed TAD load
 * shows and resumes the Google banner, and a successful one pauses and hides it. Callbacks it does
 * not need are left empty.
 */
package kr.co.quaranor;

import android.view.View;

import com.skplanet.tad.AdListener;

class BannerAdListener implements AdListener {

	final BannerAdManager manager;

	BannerAdListener(BannerAdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAdClicked() {}

	@Override
	public void onAdDismissScreen() {}

	@Override
	public void onAdExpandClosed() {}

	@Override
	public void onAdExpanded() {}

	@Override
	public void onAdFailed(com.skplanet.tad.AdRequest.ErrorCode error) {
		// fall back to the Google banner
		if (manager.googleBanner != null && !manager.googleBanner.isShown()) {
			manager.googleBanner.setVisibility(View.VISIBLE);
			manager.googleBanner.resume();
		}
		BasicInfo.logDebug("AdViewManager", "onAdFailed");
	}

	@Override
	public void onAdLeaveApplication() {}

	@Override
	public void onAdLoaded() {
		// googleBanner is null when the Google banner is disabled in BasicInfo, hence the checks
		// in both handlers; isShown also reflects the visibility of ancestor views.
		if (manager.googleBanner != null && manager.googleBanner.isShown()) {
			manager.googleBanner.pause();
			manager.googleBanner.setVisibility(View.INVISIBLE);
		}
		BasicInfo.logDebug("AdViewManager", "onAdLoaded");
	}

	@Override
	public void onAdPresentScreen() {}

	@Override
	public void onAdResizeClosed() {}

	@Override
	public void onAdResized() {}

	@Override
	public void onAdWillLoad() {
		BasicInfo.logDebug("AdViewManager", "onAdWillLoad");
	}

}
