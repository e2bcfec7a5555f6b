/*
 * Timer task that stops GPS updates by removing the shared static GPS listener from the location
 * manager, then logs that it did so.
 */
package kr.co.quaranor;

import android.content.Context;
import android.location.LocationManager;

class GpsTimeoutTask extends java.util.TimerTask {
	final MainActivity activity;

	GpsTimeoutTask(MainActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(MainActivity.gpsListener);

		BasicInfo.logDebug("MainActivity", "GPS 위치 요청 멈춤");
	}
}
