/*
 * Drives full-screen Google and TAD interstitials for one activity. The constructor creates each
 * enabled ad and starts the Google load, while the TAD load waits for loadSkAd. onBackPressed sets
 * closeRequested and tries to show an ad, and both listeners read that flag when the ad closes in
 * order to finish the activity. showAd leaves the flag unset, so closed ads reload for later
 * showings.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.skplanet.tad.AdInterstitial;
import com.skplanet.tad.AdInterstitialListener;

import java.util.Timer;

import kr.co.quaranor.love.R;

public class InterstitialAdManager {

	Activity activity;

	InterstitialAd googleAd;
	AdRequest adRequest;
	AdInterstitial skAd;
	/**
	 * Counts back presses; the third press finishes the activity without trying an ad.
	 */
	int backPressCount = 0;
	boolean closeRequested = false;
	Timer adTimer;
	/**
	 * Counts NO_FILL retries scheduled by SkInterstitialListener, which stops retrying once this
	 * reaches 100.
	 */
	int retryCount = 0;

	private AdListener googleListener = new GoogleInterstitialListener(this);
	private AdInterstitialListener skListener = new SkInterstitialListener(this);

	/**
	 * Maps Google load error codes 0 to 3 to text; any other code gives an empty string.
	 */
	final String errorMessage(int code) {
		String s = "";
		switch (code) {
		case 0:
			s = "Internal error";
			break;

		case 1:
			s = "Invalid request";
			break;

		case 2:
			s = "Network Error";
			break;

		case 3:
			s = "No fill";
			break;
		}
		return s;
	}

	// shows the Google interstitial if it has loaded, otherwise drops it
	final boolean showGoogleInterstitial() {
		if (googleAd != null) {
			if (googleAd.isLoaded()) {
				googleAd.show();
				return true;
			}
			Log.d("AdViewManager", "Interstitial ad was not ready to be shown.");
			// Dropping an unready ad means a later back press falls through to finishing unless
			// the TAD ad shows.
			googleAd = null;
		}
		return false;
	}

	/**
	 * Unlike showGoogleInterstitial, an unloaded ad is kept here so it can still finish loading.
	 */
	private boolean tryShowGoogleInterstitial() {
		if (googleAd != null && googleAd.isLoaded()) {
			googleAd.show();
			return true;
		} else return false;
	}

	private boolean showSkInterstitial() {
		if (skAd != null) {
			if (skAd.isReady()) {
				try {
					skAd.showAd();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A TAD ad that threw or was not ready is dropped the same way, so it is not tried
				// on the next back press.
				skAd = null;
			} else skAd = null;
		}
		return false;
	}

	private boolean tryShowSkInterstitial() {
		if (skAd != null && skAd.isReady()) {
			try {
				skAd.showAd();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	final void finishActivity() {
		googleAd = null;
		if (skAd != null) {
			skAd.destroyAd();
			skAd = null;
		}
		activity.finish();
	}

	public InterstitialAdManager(Activity activity) {

		this.activity = activity;
		if (BasicInfo.useGoogleInterstitial) {
			googleAd = new InterstitialAd(this.activity);
			googleAd.setAdUnitId(this.activity.getResources().getString(R.string.ad_google_unit_id_f));
			googleAd.setAdListener(googleListener);
			adRequest = new AdRequest.Builder().build();
			googleAd.loadAd(adRequest);
		}

		if (BasicInfo.useSkInterstitial) {
			// Create an ad.
			skAd = new AdInterstitial(this.activity);
			skAd.setClientId(this.activity.getResources().getString(R.string.ad_sk_client_id_f));
			skAd.setSlotNo(3);
			skAd.setAutoCloseWhenNoInteraction(false);
			skAd.setAutoCloseAfterLeaveApplication(false);

			skAd.setListener(skListener);
		}

	}

	public void loadSkAd() {
		if (skAd != null) {
			try {
				skAd.loadAd(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void destroyAds() {
		googleAd = null;
		if (skAd != null) {
			skAd.destroyAd();
			skAd = null;
		}
	}

	public void onBackPressed() {
		closeRequested = true;
		++backPressCount;
		if (backPressCount > 2)
			finishActivity();
		else {
			// TAD is tried first; if either ad shows, finishing waits for that ad's close or
			// dismiss callback.
			if (showSkInterstitial() || showGoogleInterstitial()) {
			} else finishActivity();
		}
	}

	public void showAd() {
		if (tryShowSkInterstitial()) {}
		else if (tryShowGoogleInterstitial()) {}
	}
}
