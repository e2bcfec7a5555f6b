// Stand-in for the NAS offerwall SDK (com.nextapps.naswall), which no registry serves. Only the
// members this project calls, under the SDK's own (obfuscated) names, with no offerwall service
// behind them: the wall has no campaigns and nothing is credited.
package com.nextapps.naswall;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class NASWall {
	/** Initialises the SDK for the activity (test mode or not); the stand-in has nothing to set up. */
	public static void a(Activity activity, boolean testMode) {
	}

	/** Opens the offerwall screen for the user custId. The stand-in has none to open. */
	public static void a(Activity activity, String custId) {
		Log.d("NASWall", "offerwall not available (stand-in)");
	}

	/** Loads the campaign list for the user key; the listener is answered on the UI thread. */
	public static void a(Activity activity, String key, final r listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.a(new ArrayList<v>());
			}
		});
	}

	/** Joins a campaign; the listener gets the link to open or an error code. */
	public static void a(Activity activity, final v ad, final t listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.a(ad, -1);
			}
		});
	}
}
