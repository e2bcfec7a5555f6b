/*
 * Callback receiving a checked, positive gift amount from GiftPointDialog's OK button.
 */
package kr.co.quaranor;

import android.view.View;

public interface GiftPointListener
{
	public void onGiftConfirmed(View v, int amount);
}
