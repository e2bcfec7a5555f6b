/*
 * Opens the board write screen from the board list fragment with request code 100, so the
 * fragment's onActivityResult sees results under that code.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class BoardWriteClickListener implements View.OnClickListener {
	final BoardListFragment board;
	
	BoardWriteClickListener(BoardListFragment that) {
		board = that;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(board.getActivity(), ActivityBoardWrite.class);
		board.startActivityForResult(intent, 100);
	}
	
}
