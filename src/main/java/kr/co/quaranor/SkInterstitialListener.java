/*
 * Reacts to TAD interstitial events for InterstitialAdManager. On dismissal it either tears the ad
 * down and hands over to the Google ad or to finishing, or it reloads the ad. NO_FILL failures are
 * retried on a timer.
 */
package kr.co.quaranor;

import com.skplanet.tad.AdInterstitialListener;
import com.skplanet.tad.AdRequest;

import java.util.Timer;

class SkInterstitialListener implements AdInterstitialListener {

	final InterstitialAdManager manager;

	SkInterstitialListener(InterstitialAdManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAdDismissScreen() {
		if (manager.closeRequested) {
			if (manager.skAd != null) {
				manager.skAd.destroyAd();
				manager.skAd = null;
			}
			if (!manager.showGoogleInterstitial()) manager.finishActivity();
		} else {
			if (manager.skAd != null) {
				try {
					manager.skAd.loadAd(null);
				} catch (Exception e) {
					e.printStackTrace();
					manager.skAd.destroyAd();
					manager.skAd = null;
				}
			}
		}
	}

	@Override
	public void onAdFailed(AdRequest.ErrorCode error) {
		if (error == AdRequest.ErrorCode.NO_FILL && manager.skAd != null && manager.retryCount < 100) {
			manager.adTimer = new Timer();
			// Retries after 5000 ms on the Timer's own thread, until retryCount reaches 100; any
			// other error destroys the ad.
			manager.adTimer.schedule(new RetryLoadTask(this), 5000);
			++manager.retryCount;
		} else {
			if (manager.skAd != null) {
				manager.skAd.destroyAd();
				manager.skAd = null;
			}
		}

	}

	@Override
	public void onAdLeaveApplication() {}

	@Override
	public void onAdLoaded() {
		// A load that succeeds cancels any pending retry timer.
		if (manager.adTimer != null) manager.adTimer.cancel();
	}

	@Override
	public void onAdPresentScreen() {}

	@Override
	public void onAdWillLoad() {}

}
