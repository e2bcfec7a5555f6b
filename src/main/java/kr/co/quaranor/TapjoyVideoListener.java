/*
 * Logs the placement's video start, completion and errors through BasicInfo.logDebug under the
 * TapjoyOfferwallManager tag; it changes no state, so rewards and the cash refresh follow only the
 * placement listener's dismiss callback.
 */
package kr.co.quaranor;

import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;

class TapjoyVideoListener implements TJPlacementVideoListener {

	final TapjoyOfferwallManager manager;

	TapjoyVideoListener(TapjoyOfferwallManager manager) {
		this.manager = manager;
	}

	@Override
	public void onVideoComplete(TJPlacement placement) {
		BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : Video has completed for " + placement.getName());
	}

	@Override
	public void onVideoError(TJPlacement placement, String error) {
		BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : Video error for placement " + placement.getName() + " -- error: " + error);
	}

	@Override
	public void onVideoStart(TJPlacement placement) {
		BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : Video has started for " + placement.getName());
	}

}
