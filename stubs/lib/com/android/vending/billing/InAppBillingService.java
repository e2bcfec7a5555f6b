// Stand-in for the Google Play Store's in-app billing service (IInAppBillingService, billing API 3),
// which no registry serves. It charges nothing and holds no real purchases: billing is supported,
// nothing is owned and every purchase comes back unpaid. Only a test's own call to the static
// setters below makes it answer otherwise; reset() restores the unpaid answers.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class InAppBillingService {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	private static int supportResponse = BILLING_RESPONSE_RESULT_OK;
	private static int buyResponse = BILLING_RESPONSE_RESULT_ERROR;
	private static String buyData;
	private static String buySignature;
	// owned items: purchase data (JSON) and its signature, in the same order
	private static final ArrayList<String> ownedData = new ArrayList<String>();
	private static final ArrayList<String> ownedSignatures = new ArrayList<String>();

	private InAppBillingService() { }

	// ---- test setters ----

	/** The answer to isBillingSupported (0 = supported). */
	public static synchronized void setBillingSupported(int response) {
		supportResponse = response;
	}

	/**
	 * The answer to the next purchases: response 0 with the purchase data and signature the store
	 * would return (the item is then owned until consumed), or any other code for an unpaid one.
	 */
	public static synchronized void setPurchaseAnswer(int response, String purchaseData, String signature) {
		buyResponse = response;
		buyData = purchaseData;
		buySignature = signature;
	}

	/** An item owned from an earlier purchase and not yet consumed. */
	public static synchronized void addOwnedPurchase(String purchaseData, String signature) {
		ownedData.add(purchaseData);
		ownedSignatures.add(signature);
	}

	/** Back to the unpaid answers: supported, nothing owned, purchases not paid. */
	public static synchronized void reset() {
		supportResponse = BILLING_RESPONSE_RESULT_OK;
		buyResponse = BILLING_RESPONSE_RESULT_ERROR;
		buyData = null;
		buySignature = null;
		ownedData.clear();
		ownedSignatures.clear();
	}

	// ---- service calls ----

	public static synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		return supportResponse;
	}

	/**
	 * The store's answer to a purchase. There is no purchase screen: the bundle holds the response
	 * code and, when paid, the purchase data and signature the purchase screen would return.
	 */
	public static synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, buyResponse);
		if (buyResponse == BILLING_RESPONSE_RESULT_OK) {
			answer.putString(RESPONSE_INAPP_PURCHASE_DATA, buyData);
			answer.putString(RESPONSE_INAPP_SIGNATURE, buySignature);
			ownedData.add(buyData);
			ownedSignatures.add(buySignature);
		}
		return answer;
	}

	/**
	 * Returns every owned item whatever the type, with no INAPP_PURCHASE_ITEM_LIST and no
	 * continuation token; Google Play filters by type, adds the item list and pages long lists
	 * with INAPP_CONTINUATION_TOKEN.
	 */
	public static synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		answer.putStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST, new ArrayList<String>(ownedData));
		answer.putStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST, new ArrayList<String>(ownedSignatures));
		return answer;
	}

	public static synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (int i = 0; i < ownedData.size(); i++) {
			if (purchaseToken.equals(field(ownedData.get(i), "purchaseToken"))) {
				ownedData.remove(i);
				ownedSignatures.remove(i);
				return BILLING_RESPONSE_RESULT_OK;
			}
		}
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	private static String field(String data, String name) {
		if (data == null) return "";
		try {
			return new JSONObject(data).optString(name);
		} catch (JSONException e) {
			return "";
		}
	}
}
