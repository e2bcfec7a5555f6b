/*
 * Drives the save-video dialog's single button by state: in state 1 it moves to saving (2),
 * relabels the button Cancel and starts the download thread; in any other state it marks the
 * dialog cancelled (4) and closes it.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class SaveVideoButtonListener implements DialogButtonListener
{
	final SaveVideoDialog dialog;

	SaveVideoButtonListener(final SaveVideoDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onButtonClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnDlgSaveVideoCancel:
			if (dialog.state == 1)
			{
				dialog.state = 2;
				dialog.setTitle(R.string.video_save_saving);
				dialog.cancelButton.setText(R.string.button_cancel);
				new Thread(dialog.downloadRunnable).start();
			}
			else
			{
				dialog.state = 4;
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
}
