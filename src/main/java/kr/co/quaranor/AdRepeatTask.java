/*
 * Timer task that, on each run, posts a message with cmd "show_ad_repeat" to the static connection
 * handler, and does nothing while that handler is null.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Message;

class AdRepeatTask extends java.util.TimerTask {
	final MainActivity activity;

	AdRepeatTask(MainActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		if (MainActivity.connectionHost != null) {
			Message msg = MainActivity.connectionHost.obtainMessage();
			Bundle b = new Bundle();
			b.putString("cmd", "show_ad_repeat");
			msg.setData(b);
			MainActivity.connectionHost.sendMessage(msg);
		}
	}
}
