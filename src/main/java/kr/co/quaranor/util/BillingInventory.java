/*
 * Holds owned purchases by SKU in insertion order; package code fills it through addPurchase, and
 * callers read one purchase or a snapshot list.
 */
package kr.co.quaranor.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The items the user owns (bought and not yet consumed), by SKU.
 */
public class BillingInventory {
	/**
	 * A LinkedHashMap keeps getPurchases in the order purchases were added, and a repeated SKU
	 * replaces the earlier purchase but keeps its place.
	 */
	Map<String, Purchase> purchaseMap = new LinkedHashMap<String, Purchase>();

	BillingInventory() {
	}

	/** The purchase of the given SKU, or null if it is not owned. */
	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	public List<Purchase> getPurchases() {
		return new ArrayList<Purchase>(purchaseMap.values());
	}

	void addPurchase(Purchase p) {
		purchaseMap.put(p.getSku(), p);
	}
}
