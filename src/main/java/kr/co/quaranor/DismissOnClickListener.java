/*
 * Fallback listener for OkCancelDialog: any button press, whatever its id, only dismisses the
 * dialog, since the switch has no case but default.
 */
package kr.co.quaranor;

import android.view.View;

class DismissOnClickListener implements DialogButtonListener
{
	final OkCancelDialog dialog;

	DismissOnClickListener(final OkCancelDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onButtonClick(final View v)
	{
		switch (v.getId())
		{
		default:
			break;
		}
		dialog.dismiss();
	}
}
