/*
 * Callback contract reporting only the outcome of billing setup.
 */
package kr.co.quaranor.util;

/** Called on the main thread when BillingHelper.startSetup has finished. */
public interface SetupFinishedListener {
	void onSetupFinished(IabResult result);
}
