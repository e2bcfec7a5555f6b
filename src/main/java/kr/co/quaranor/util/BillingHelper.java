/*
 * Wraps the InAppBillingService calls for one app package, always with API version 3 and item type
 * inapp. startSetup must succeed before queryInventoryAsync, launchPurchaseFlow or consumeAsync,
 * which throw IllegalStateException otherwise. dispose clears setupDone and the pending purchase
 * listener. The service calls run at once on the calling thread. Setup, inventory and consume
 * results reach their listeners through post. Purchase results are delivered directly from
 * handleActivityResult, which uses the requestCode and purchaseListener fields to tie a result to
 * its flow.
 */
package kr.co.quaranor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (store billing API 3): setup, the owned items, the purchase flow and consumption.
 * Every purchase the store returns must carry a valid signature made with the store's key for this
 * app (base64PublicKey); others are rejected. Listeners are called on the main thread.
 */
public class BillingHelper {
	/**
	 * The store's success code. Any other service code is passed to listeners unchanged inside
	 * IabResult.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;

	// helper errors
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int IABHELPER_MISSING_TOKEN = -1007;
	static final int IABHELPER_UNKNOWN_ERROR = -1008;
	static final int IABHELPER_INVALID_CONSUMPTION = -1010;

	static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Off unless enableDebugLogging(true) is called. It gates only logDebug; errors always go to
	 * Log.e.
	 */
	boolean debugLog = false;
	/**
	 * Set only by a successful startSetup and cleared by dispose; checkSetupDone reads it.
	 */
	boolean setupDone = false;

	Context context;
	String signatureBase64;
	/**
	 * Bound to the main looper whichever thread builds the helper, so posted callbacks always run
	 * on the UI thread.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());

	// the purchase flow waiting for its result
	int requestCode;
	/**
	 * Non-null only while a flow is waiting. handleActivityResult clears it before calling out, so
	 * each flow's listener is called at most once.
	 */
	PurchaseFinishedListener purchaseListener;

	public BillingHelper(Context ctx, String base64PublicKey) {
		// The application context is kept instead of the given one, so the helper never holds on
		// to an activity.
		context = ctx.getApplicationContext();
		signatureBase64 = base64PublicKey;
		logDebug("Billing helper created.");
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	/** Checks billing support; the listener gets the result. */
	public void startSetup(final SetupFinishedListener listener) {
		// Calling startSetup again after a success throws, until dispose resets setupDone.
		if (setupDone) throw new IllegalStateException("Billing helper is already set up.");
		logDebug("Starting in-app billing setup.");
		final IabResult result;
		int response = InAppBillingService.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			// setupDone stays false on failure, so every later operation throws until setup
			// succeeds.
			result = new IabResult(response, "Error checking for billing v3 support.");
		} else {
			logDebug("In-app billing version 3 supported for " + context.getPackageName());
			setupDone = true;
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
		}
		// result is fixed before posting, so the listener sees that outcome even if dispose runs
		// in between.
		post(new Runnable() {
			public void run() {
				if (listener != null) listener.onSetupFinished(result);
			}
		});
	}

	public void dispose() {
		logDebug("Disposing.");
		// A callback already posted still runs, since the Handler queue is left as it is.
		setupDone = false;
		purchaseListener = null;
	}

	/** Reads the owned items; the listener gets the result and the inventory. */
	public void queryInventoryAsync(final BillingListener listener) {
		checkSetupDone("queryInventory");
		// inv goes to the listener even when result is a failure, holding whatever queryPurchases
		// added before it returned.
		final BillingInventory inv = new BillingInventory();
		final IabResult result;
		int response = queryPurchases(inv);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			// Every failure code gets the same message, including verification failures; only the
			// code tells them apart.
			result = new IabResult(response, "Error refreshing inventory (querying owned items).");
		} else {
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		}
		post(new Runnable() {
			public void run() {
				if (listener != null) listener.onInventoryQueried(result, inv);
			}
		});
	}

	/**
	 * Buys sku for this app's user; developerPayload comes back in the purchase. The result goes to
	 * listener, through handleActivityResult when the store has taken the purchase.
	 * @throws IllegalStateException if setup has not completed
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String developerPayload) {
		checkSetupDone("launchPurchaseFlow");
		logDebug("Constructing buy intent for " + sku + ", item type: " + ITEM_TYPE_INAPP);
		Bundle buyIntentBundle = InAppBillingService.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
		// A null bundle, or one without a response code, counts as OK; see getResponseCode.
		int response = getResponseCode(buyIntentBundle);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			Log.e("BillingHelper", "Unable to buy item, Error response: " + response);
			// On this path the listener is called directly and purchaseListener is left unchanged.
			if (listener != null) listener.onPurchaseFinished(new IabResult(response, "Unable to buy item: not paid."), null);
			return;
		}
		// Both fields are stored before the call below, which compares them and then clears the
		// listener.
		this.requestCode = requestCode;
		purchaseListener = listener;
		// The store has no purchase screen to return through onActivityResult: its answer is
		// handled here as that screen's result.
		Intent data = new Intent();
		data.putExtras(buyIntentBundle);
		// This is synchronous: the listener has already been called by the time launchPurchaseFlow
		// returns.
		handleActivityResult(requestCode, Activity.RESULT_OK, data);
	}

	/**
	 * Handles the result of a purchase flow. Returns false if it is not the pending flow's result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A different code, or no pending flow, leaves all state alone so the caller can pass the
		// result to other handlers.
		if (requestCode != this.requestCode || purchaseListener == null) return false;
		PurchaseFinishedListener listener = purchaseListener;
		// Cleared before any outcome is reported, so a repeated delivery of the same result
		// returns false.
		purchaseListener = null;

		if (data == null) {
			Log.e("BillingHelper", "Null data in IAB activity result.");
			listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}

		// A missing response code reads as OK, so success then depends on the purchase data and
		// signature being present.
		int responseCode = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra(InAppBillingService.RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(InAppBillingService.RESPONSE_INAPP_SIGNATURE);

		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			logDebug("Successful resultcode from purchase activity.");
			if (purchaseData == null || dataSignature == null) {
				Log.e("BillingHelper", "BUG: either purchaseData or dataSignature is null.");
				listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData);
			} catch (JSONException e) {
				Log.e("BillingHelper", "Failed to parse purchase data.");
				listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			// Verification comes after parsing, so even a failed check hands the parsed purchase
			// to the listener with its sku named.
			if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
				Log.e("BillingHelper", "Purchase signature verification FAILED for sku " + purchase.getSku());
				listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			logDebug("Purchase signature successfully verified.");
			listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			logDebug("Result code was OK but in-app billing response was not OK: " + responseCode);
			listener.onPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			logDebug("Purchase canceled - Response: " + responseCode);
			listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			Log.e("BillingHelper", "Purchase failed. Result code: " + resultCode);
			listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/** Consumes an owned purchase so it can be bought again; the listener gets the result. */
	public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
		checkSetupDone("consume");
		final IabResult result;
		String token = purchase.getToken();
		// The checks run in order: item type, then token, then the service call. Only the first
		// failure is reported.
		if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
			result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
		} else if (token == null || token.length() == 0) {
			Log.e("BillingHelper", "Can't consume " + purchase.getSku() + ". No token.");
			result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
		} else {
			logDebug("Consuming sku: " + purchase.getSku() + ", token: " + token);
			// Runs on the current thread despite the Async in the name; only the listener call is
			// deferred.
			int response = InAppBillingService.consumePurchase(3, context.getPackageName(), token);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				logDebug("Successfully consumed sku: " + purchase.getSku());
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
			} else {
				logDebug("Error consuming sku " + purchase.getSku() + ". " + response);
				result = new IabResult(response, "Error consuming sku " + purchase.getSku());
			}
		}
		post(new Runnable() {
			public void run() {
				if (listener != null) listener.onConsumeFinished(purchase, result);
			}
		});
	}

	// Adds the owned items with a valid signature to inv.
	int queryPurchases(BillingInventory inv) {
		Bundle ownedItems = InAppBillingService.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
		int response = getResponseCode(ownedItems);
		if (response != BILLING_RESPONSE_RESULT_OK) return response;
		ArrayList<String> dataList = ownedItems.getStringArrayList(InAppBillingService.RESPONSE_INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = ownedItems.getStringArrayList(InAppBillingService.RESPONSE_INAPP_SIGNATURE_LIST);
		// Entries are paired by index: data i goes with signature i.
		if (dataList == null || signatureList == null) {
			Log.e("BillingHelper", "Bundle returned from getPurchases() doesn't contain required fields.");
			return IABHELPER_BAD_RESPONSE;
		}
		boolean verificationFailed = false;
		for (int i = 0; i < dataList.size(); i++) {
			String purchaseData = dataList.get(i);
			String signature = signatureList.get(i);
			// An entry that fails verification is logged and skipped, and the scan goes on, so one
			// bad signature does not hide the valid items.
			if (verifyPurchase(signatureBase64, purchaseData, signature)) {
				try {
					inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData));
				} catch (JSONException e) {
					// A parse error stops the scan at once, and items added earlier stay in inv.
					return IABHELPER_BAD_RESPONSE;
				}
			} else {
				Log.w("BillingHelper", "Purchase signature verification **FAILED**. Not adding item.");
				verificationFailed = true;
			}
		}
		// For example, three items with one bad signature put two in inv and return
		// IABHELPER_VERIFICATION_FAILED.
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * True if signature is the store's SHA1withRSA signature of signedData, checked with the
	 * base64-encoded X.509 public key.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Any empty or null input fails at once, before the crypto classes are touched.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
			Log.e("BillingHelper", "Purchase verification failed: missing data.");
			return false;
		}
		try {
			// Once the base64 is removed, the key is the DER bytes of an X.509
			// SubjectPublicKeyInfo.
			byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact UTF-8 bytes of the JSON string, so it must be checked
			// on the data exactly as received.
			sig.update(signedData.getBytes("UTF-8"));
			if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
				Log.e("BillingHelper", "Signature verification failed.");
				return false;
			}
			return true;
		} catch (Exception e) {
			// a bad key or signature encoding
			Log.e("BillingHelper", "Signature verification failed: " + e);
			return false;
		}
	}

	void checkSetupDone(String operation) {
		// Logs and throws, so misuse fails at the call site and never reaches the service.
		if (!setupDone) {
			Log.e("BillingHelper", "Illegal state for operation (" + operation + "): billing helper is not set up.");
			throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
		}
	}

	static int getResponseCode(Bundle b) {
		if (b == null || b.get(InAppBillingService.RESPONSE_CODE) == null) {
			// a missing response code means OK
			return BILLING_RESPONSE_RESULT_OK;
		}
		Object o = b.get(InAppBillingService.RESPONSE_CODE);
		// The code may arrive as an Integer or a Long; a Long is narrowed with a plain int cast.
		if (o instanceof Integer) return ((Integer) o).intValue();
		if (o instanceof Long) return (int) ((Long) o).longValue();
		Log.e("BillingHelper", "Unexpected type for bundle response code: " + o.getClass().getName());
		// Any other type, such as a String, is reported as IABHELPER_BAD_RESPONSE.
		return IABHELPER_BAD_RESPONSE;
	}

	// Listeners run on the main thread, after the call that started the operation has returned.
	void post(Runnable r) {
		mainHandler.post(r);
	}

	void logDebug(String msg) {
		// Messages are built even when logging is off; only the Log.d call is skipped.
		if (debugLog) Log.d("BillingHelper", msg);
	}
}
