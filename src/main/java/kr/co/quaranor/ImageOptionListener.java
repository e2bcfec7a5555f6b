/*
 * Callback for ImageOptionDialog; the view id tells which button was pressed.
 */
package kr.co.quaranor;

import android.view.View;

public interface ImageOptionListener
{
	public void onOptionClick(View v);
}
