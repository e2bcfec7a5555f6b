/*
 * Handles the buttons of the board's block-confirmation dialog. OK starts a background block
 * request to user.php for board.blockUserIndex, whose reply goes to the fragment's
 * responseHandler. Every press, OK or not, dismisses board.blockDialog.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class BoardBlockDialogListener implements DialogButtonListener {
	final BoardListFragment board;

	BoardBlockDialogListener(BoardListFragment that) {
		board = that;
	}

	@Override
	public void onButtonClick(View v) {
		switch ( v.getId() ) {
		case R.id.btnDlgOkCancelOk:
			// Block
			HttpRequestThread request = new HttpRequestThread(board.responseHandler, BasicInfo.serverUrl+"user.php");
			request.addParameter("user_index", BasicInfo.userIndex);
			request.addParameter("user_passwd", BasicInfo.userPassword);
			request.addParameter("user_index_to", board.blockUserIndex);
			request.addParameter("cmd", "block");
			request.start();
			break;
		}
		board.blockDialog.dismiss();
	}

}
