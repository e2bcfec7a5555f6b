/*
 * Drives one Tapjoy offerwall placement for an activity. connect() leads through
 * TapjoyConnectListener to requestPlacementContent, which creates the "free_offerwall" placement
 * on first use. showOfferwall shows it when ready, otherwise requests content, sets showWhenReady
 * and shows a loading indicator until TapjoyPlacementListener calls showOfferwall again.
 * Dismissing the offerwall sets rewardPending, which the next refreshCash consumes by asking the
 * server for the cash balance, and OfferwallHandler applies the reply.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.widget.Toast;

import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyOfferwallManager {

	Activity activity;
	/**
	 * Created in the constructor, so it runs on the constructing thread's Looper; it receives the
	 * user_info.php replies started by refreshCash.
	 */
	OfferwallHandler handler;
	String appKey;

	// show the offerwall as soon as its content is ready
	boolean showWhenReady = false;

	// Placement Vars
	TJPlacement placement;
	boolean rewardPending = false; //set when the offerwall is dismissed; triggers a cash refresh

	public TapjoyOfferwallManager(Activity activity, String appKey) {
		this.activity = activity;
		this.appKey = appKey;

		handler = new OfferwallHandler(this);
	}

	public void onActivityStart() {
		Tapjoy.onActivityStart(activity);
	}

	/**
	 * Replaces the activity used by later toasts, lifecycle calls and connect; the placement is
	 * kept.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void showToast(String msg) {
		if (msg == null || activity == null) return;

		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Always re-requests content, which does nothing while it is ready, then sends a cash query
	 * only if rewardPending was set, clearing the flag first so a second call sends nothing.
	 */
	public void refreshCash() {
		requestPlacementContent();
		if(rewardPending){
			//Query your server for updated currency balance
			rewardPending = false;
			HttpRequestThread t = new HttpRequestThread(handler, BasicInfo.serverUrl + "user_info.php");
			t.addParameter("user_index", BasicInfo.userIndex);
			t.addParameter("user_passwd", BasicInfo.userPassword);
			t.addParameter("version", String.valueOf(BasicInfo.appVersion));
			t.addParameter("what", "cash");
			t.start();
		}
	}

	public void onActivityStop() {
		Tapjoy.onActivityStop(activity);
	}

	public void connect() {
		if (Tapjoy.isConnected() == false) {
			Hashtable<String, String> connectFlags = new Hashtable<String, String>();
			if (BasicInfo.logSuppressed) {
				connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
			} else {
				connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
				Tapjoy.setDebugEnabled(true);
			}
			if (!BasicInfo.logSuppressed) {
				Toast.makeText(activity, "Tapjoy Connecting...", Toast.LENGTH_SHORT).show();
			}
			Tapjoy.connect(activity, appKey, connectFlags, new TapjoyConnectListener(this));
		}
	}

	/**
	 * The user ID is set on every request; the placement is created once and reused, and content
	 * is requested again only when it is not ready.
	 */
	public void requestPlacementContent() {
		// Start to request content for our placement
		Tapjoy.setUserID("Android_" + BasicInfo.userIndex);
		if (placement != null) {
			if (!placement.isContentReady()) {
				placement.requestContent();
			}
		} else {
			placement = Tapjoy.getPlacement("free_offerwall", new TapjoyPlacementListener(this));
			placement.setVideoListener(new TapjoyVideoListener(this));

			BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : Requesting placement content for " + placement.getName());
			placement.requestContent();
		}
	}

	public void showOfferwall() {
		// When not connected it returns without setting showWhenReady, so nothing is shown later
		// either.
		if (Tapjoy.isConnected() == false) {
			BasicInfo.logDebug("TapjoyOfferwallManager", "Tapjoy : Not Connect.");
			if (!BasicInfo.logSuppressed) {
				Toast.makeText(activity, "Tapjoy Not Connect.", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		Tapjoy.setUserID("Android_" + BasicInfo.userIndex);
		if (placement != null && placement.isContentReady()) {
			placement.showContent();
		} else {
			// not ready yet, request the content again
			requestPlacementContent();

			// show the offerwall once the content is ready
			showWhenReady = true;

			// show a loading indicator while waiting
			BasicInfo.showLoading(activity);
		}
	}

}
