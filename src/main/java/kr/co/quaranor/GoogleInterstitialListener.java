package kr.co.quaranor;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Relays Google interstitial callbacks; onAdClosed() either finishes the activity or passes the stored
 * request again, depending on closeRequested.
 */
class GoogleInterstitialListener extends AdListener {

	final InterstitialAdManager manager;

	GoogleInterstitialListener(InterstitialAdManager manager) {
		super();
		this.manager = manager;
	}

	// ad loaded
	@Override
	public void onAdLoaded() {
		Log.d("AdViewManager", "onAdLoaded");
	}

	// ad failed to load
	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.d("AdViewManager", String.format("onAdFailedToLoad (%s)", manager.errorMessage(errorCode)));
	}

	// ad closed: finish if closing was requested, otherwise load the next one
	@Override
	public void onAdClosed() {
		if (manager.closeRequested) {
			manager.googleAd = null;
			manager.finishActivity();
		} else {
			if (manager.googleAd != null) manager.googleAd.loadAd(manager.adRequest);
		}
	}

}
