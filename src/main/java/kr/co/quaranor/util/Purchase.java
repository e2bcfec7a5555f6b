/*
 * Parses a store-signed purchase JSON string into its order id, SKU, payload and token, keeping
 * the raw string and the caller's item type for toString.
 */
package kr.co.quaranor.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the purchase data (JSON) the store signs.
 */
public class Purchase {
	String itemType;
	String orderId;
	String sku;
	String developerPayload;
	String token;
	String originalJson;

	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		// Malformed JSON throws JSONException out of the constructor, so no half-filled Purchase
		// is ever built.
		JSONObject o = new JSONObject(originalJson);
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		// Prefers the token key and falls back to purchaseToken; optString yields an empty string
		// rather than null when a key is missing.
		token = o.optString("token", o.optString("purchaseToken"));
	}

	public String getItemType() {
		return itemType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
