/*
 * Reports the Tapjoy connection outcome with a toast unless BasicInfo.logSuppressed is set; a
 * successful connection also makes the manager request placement content, so the offerwall starts
 * loading right after connect.
 */
package kr.co.quaranor;

import android.widget.Toast;

import com.tapjoy.TJConnectListener;

class TapjoyConnectListener implements TJConnectListener {

	final TapjoyOfferwallManager manager;

	TapjoyConnectListener(TapjoyOfferwallManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnectFailure() {
		if (!BasicInfo.logSuppressed) {
			Toast.makeText(manager.activity, "Tapjoy Connection Faild.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConnectSuccess() {
		if (!BasicInfo.logSuppressed) {
			Toast.makeText(manager.activity, "Tapjoy Connected.", Toast.LENGTH_SHORT).show();
		}
		manager.requestPlacementContent();
	}

}
