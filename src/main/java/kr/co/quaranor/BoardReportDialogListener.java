/*
 * Handles the board's report confirmation. OK sends a report for the post in
 * board.reportBoardIndex to report.php, and the reply goes to board.responseHandler. Every button
 * ends by dismissing board.reportDialog.
 */
package kr.co.quaranor;

import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.quaranor.love.R;

class BoardReportDialogListener implements DialogButtonListener {
	final BoardListFragment board;

	BoardReportDialogListener(BoardListFragment that) {
		board = that;
	}

	@Override
	public void onButtonClick(View v) {
		switch ( v.getId() ) {
		case R.id.btnDlgOkCancelOk:
			// Report
			BasicInfo.showLoading(board.getActivity());
			String text = null;
			try {
				text = URLEncoder.encode(BasicInfo.nickname, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// If encoding failed, text is null and no request is sent, but the dialog below still
			// closes.
			if (text != null) {
				HttpRequestThread request = new HttpRequestThread(board.responseHandler, BasicInfo.serverUrl+"report.php");
				request.addParameter("user_index", BasicInfo.userIndex);
				request.addParameter("user_passwd", BasicInfo.userPassword);
				request.addParameter("nickname", text);
				request.addParameter("where", "2");
				// For a board report, the post's index goes in user_index_bad and nickname_bad is
				// the fixed "talk".
				request.addParameter("user_index_bad", board.reportBoardIndex);
				request.addParameter("nickname_bad", "talk");
				request.start();
			}
			break;
		}
		board.reportDialog.dismiss();
	}

}
