/*
 * Handles DialogSendVideo button presses: the cancel button marks the upload canceled, and any
 * button dismisses the dialog.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class DialogSendVideoListener implements DialogButtonListener {
	
	final DialogSendVideo dialog;
	
	DialogSendVideoListener(DialogSendVideo dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onButtonClick(View v) {
		switch(v.getId()) {
		case R.id.btnDlgSendVideoCancel:
			dialog.canceled = true;
			break;
		default:
			break;
		}
		dialog.dismiss();
	}

}
