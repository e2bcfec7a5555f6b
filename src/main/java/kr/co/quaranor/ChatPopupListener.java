/*
 * Callback for the copy button of ChatPopupDialog, receiving the clicked view.
 */
package kr.co.quaranor;

import android.view.View;

public interface ChatPopupListener
{
	public void onCopyClicked(View v);
}
