/*
 * Callback that the dialogs in this package call with the button view that was pressed.
 */
package kr.co.quaranor;

import android.view.View;

public interface DialogButtonListener
{
	public abstract void onButtonClick(View v);
}
