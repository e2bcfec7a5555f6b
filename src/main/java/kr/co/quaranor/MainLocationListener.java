/*
 * Location listener that logs each fix and keeps it in BasicInfo.lastLocation only when the
 * activity judges it better than the stored one. It then triggers sending the location.
 */
package kr.co.quaranor;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class MainLocationListener implements LocationListener{
	final MainActivity activity;

	public MainLocationListener(MainActivity a) {
		activity = a;
	}

	@Override
	public void onLocationChanged (Location location) {
		Double dLatitude = location.getLatitude();
		Double dLongitude = location.getLongitude();

		BasicInfo.logDebug("MainActivity", "[LocationListener]" +
				" Provider: " + location.getProvider() +
				"\nLatitude : " + dLatitude +
				"\nLongitude:" + dLongitude);

		if (activity.isBetterLocation(location, BasicInfo.lastLocation))
			BasicInfo.lastLocation = location;
		// Called whether or not the new fix was kept.
		MainActivity.sendLocation(true);
	}

	/**
	 * Provider and status changes are ignored.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String s) {}

	@Override
	public void onStatusChanged( String provider, int status, Bundle extras ) {}
}
