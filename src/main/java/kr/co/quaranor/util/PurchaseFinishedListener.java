/*
 * Callback contract delivering a purchase flow's result together with its purchase.
 */
package kr.co.quaranor.util;

/** Called on the main thread when a purchase flow has finished; purchase is null on failure. */
public interface PurchaseFinishedListener {
	void onPurchaseFinished(IabResult result, Purchase purchase);
}
