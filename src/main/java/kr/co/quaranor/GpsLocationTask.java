/*
 * Timer task that posts a "gps_location" command to the static connection handler, and does
 * nothing while that handler is null.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Message;

class GpsLocationTask extends java.util.TimerTask {
	@Override
	public void run() {
		if (MainActivity.connectionHost != null) {
			Message msg = MainActivity.connectionHost.obtainMessage();
			Bundle b = new Bundle();
			b.putString("cmd", "gps_location");
			msg.setData(b);
			MainActivity.connectionHost.sendMessage(msg);
		}
	}
}
