/*
 * Handles long presses on board posts, in list mode only. Users with a viewLevel of 5 or more get
 * a dialog to block the post's writer; everyone else gets a dialog to report the post. The writer
 * or post index is stored on the fragment before the dialog opens, so it is in place for the
 * listener passed to that dialog.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class BoardItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BoardListFragment board;
	
	BoardItemLongClickListener(BoardListFragment that) {
		board = that;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		// Returns true only when a dialog was opened; in grid mode the press is reported as not
		// handled.
		boolean consumed = false;
		if (!BasicInfo.logSuppressed)
			Toast.makeText(board.getActivity(), "LONG SELECT: "+position, Toast.LENGTH_SHORT).show();
		if (BoardListFragment.viewType == BoardItemView.VIEW_TYPE_BOARD) {
			// Example: viewLevel 5 opens the block dialog, while viewLevel 4 opens the report
			// dialog.
			if (BasicInfo.viewLevel >= 5) {
				// Block the writer
				if (board.blockDialog != null && board.blockDialog.isShowing()) {
					board.blockDialog.dismiss();
				}
				BoardItem item = (BoardItem)board.boardAdapter.getItem(position);
				board.blockUserIndex = item.getWriterIndex();
				board.blockDialog = new OkCancelDialog(v.getContext());
				board.blockDialog.setTitle("Block");
				board.blockDialog.setMessage("["+item.getNickname()+"]");
				board.blockDialog.setOkText("Block");
				board.blockDialog.setListener(board.blockDialogListener);
				board.blockDialog.show();
				consumed = true;
			} else {
				// Report the post
				if (board.reportDialog != null && board.reportDialog.isShowing()) {
					board.reportDialog.dismiss();
				}
				BoardItem item = (BoardItem)board.boardAdapter.getItem(position);
				board.reportBoardIndex = item.getBoardIndex();
				board.reportDialog = new OkCancelDialog(v.getContext());
				board.reportDialog.setTitle(board.getResources().getString(R.string.report_title));
				board.reportDialog.setMessage(board.getResources().getString(R.string.report_board));
				board.reportDialog.setOkText(board.getResources().getString(R.string.report_button));
				board.reportDialog.setListener(board.reportDialogListener);
				board.reportDialog.show();
				consumed = true;
			}
		}
		return consumed;
	}

}
