/*
 * Timer task that stops network-provider location updates by removing the shared static network
 * listener from the location manager, then logs that.
 */
package kr.co.quaranor;

import android.content.Context;
import android.location.LocationManager;

class NetworkTimeoutTask extends java.util.TimerTask {
	final MainActivity activity;

	NetworkTimeoutTask(MainActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(MainActivity.networkListener);

		BasicInfo.logDebug("MainActivity", "Nerwork 위치 요청 멈춤");
	}
}
