/*
 * Receives the offerwall placement's callbacks and feeds them into TapjoyOfferwallManager's shared
 * flags: dismissal sets rewardPending, readiness hides the loading indicator and completes a
 * pending show, and failure clears the pending show. Reward and purchase requests are acknowledged
 * at once with completed(), and their item, product and quantity are not used here.
 */
package kr.co.quaranor;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

class TapjoyPlacementListener implements TJPlacementListener {

	final TapjoyOfferwallManager manager;

	TapjoyPlacementListener(TapjoyOfferwallManager manager) {
		this.manager = manager;
	}

	@Override
	public void onContentDismiss(TJPlacement placement) {
		BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : onContentDismiss for placement " + placement.getName());
		manager.rewardPending = true;
	}

	@Override
	public void onContentReady(TJPlacement placement) {
		BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : onContentReady for placement " + placement.getName());

		// content is ready, hide the loading indicator
		BasicInfo.dismissProgress();

		// show the offerwall if it was requested while the content was loading
		if (manager.showWhenReady) {
			// The flag is cleared after showOfferwall, so it ends false even if that call took the
			// not-ready branch and set it again.
			manager.showOfferwall();
			manager.showWhenReady = false;
		}
	}

	@Override
	public void onContentShow(TJPlacement placement) {
		BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : onContentShow for placement " + placement.getName());
	}

	@Override
	public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
		request.completed();
	}

	@Override
	public void onRequestFailure(TJPlacement placement, TJError error) {
		// A failed request ends the wait: the loading indicator goes and nothing is shown later.
		BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : onRequestFailure for placement " + placement.getName() + " -- error: " + error.message);
		BasicInfo.dismissProgress();
		manager.showWhenReady = false;
	}

	@Override
	public void onRequestSuccess(TJPlacement placement) {
		// Success only logs; showing waits for onContentReady, and with no content available the
		// loading indicator and showWhenReady stay as they are.
		if (!placement.isContentAvailable()) {
			BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : No content available for placement " + placement.getName());

		} else {
			BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : onRequestSuccess for placement " + placement.getName());
		}
	}

	@Override
	public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
		request.completed();
	}

}
