/*
 * Callback contract carrying the query's result and the inventory it built.
 */
package kr.co.quaranor.util;

/** Called on the main thread when BillingHelper.queryInventoryAsync has finished. */
public interface BillingListener {
	void onInventoryQueried(IabResult result, BillingInventory inventory);
}
