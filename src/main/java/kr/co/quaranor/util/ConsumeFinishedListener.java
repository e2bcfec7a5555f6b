/*
 * Callback contract reporting which purchase a consume handled and its outcome.
 */
package kr.co.quaranor.util;

/** Called on the main thread when BillingHelper.consumeAsync has finished. */
public interface ConsumeFinishedListener {
	void onConsumeFinished(Purchase purchase, IabResult result);
}
