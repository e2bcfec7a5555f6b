/*
 * Handles the buttons of the fragment's eventDialog. OK opens ActivityBoardWrite for a result with
 * request code 100, and every button, OK included, then closes the dialog.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

class WriteDialogClickListener implements DialogButtonListener {
	final BoardListFragment board;

	WriteDialogClickListener(BoardListFragment that) {
		board = that;
	}

	@Override
	public void onButtonClick(View v) {
		switch ( v.getId() ) {
		case R.id.btnDlgOkCancelOk:
			Intent intent = new Intent(board.getActivity(), ActivityBoardWrite.class);
			board.startActivityForResult(intent, 100);
			break;
		}
		board.eventDialog.dismiss();
	}

}
