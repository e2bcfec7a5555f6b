package kr.co.quaranor;

import android.util.Log;

import com.google.android.gms.ads.a_2;

/**
 * Relays Google interstitial callbacks; c() either finishes the activity or passes the stored
 * request again, depending on closeRequested.
 */
class GoogleInterstitialListener extends a_2 {

	final InterstitialAdManager manager;

	GoogleInterstitialListener(InterstitialAdManager manager) {
		super();
		this.manager = manager;
	}

	// ad loaded
	@Override
	public void a() {
		Log.d("AdViewManager", "onAdLoaded");
	}

	// ad failed to load
	@Override
	public void a(int errorCode) {
		Log.d("AdViewManager", String.format("onAdFailedToLoad (%s)", manager.errorMessage(errorCode)));
	}

	// ad closed: finish if closing was requested, otherwise load the next one
	@Override
	public void c() {
		if (manager.closeRequested) {
			manager.googleAd = null;
			manager.finishActivity();
		} else {
			if (manager.googleAd != null) manager.googleAd.a(manager.adRequest);
		}
	}

}
