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
		boolean consumed = false;
		if (!BasicInfo.logSuppressed)
			Toast.makeText(board.getActivity(), "LONG SELECT: "+position, Toast.LENGTH_SHORT).show();
		if (BoardListFragment.viewType == BoardItemView.VIEW_TYPE_BOARD) {
			if (BasicInfo.viewLevel >= 5) {
				// Block the writer
				if (board.unusedDialog != null && board.unusedDialog.isShowing()) {
					board.unusedDialog.dismiss();
				}
				BoardItem item = (BoardItem)board.boardAdapter.getItem(position);
				board.filterText = item.getWriterIndex();
				board.unusedDialog = new OkCancelDialog(v.getContext());
				board.unusedDialog.setTitle("Block");
				board.unusedDialog.setMessage("["+item.getNickname()+"]");
				board.unusedDialog.setOkText("Block");
				board.unusedDialog.setListener(board.loadMoreListener);
				board.unusedDialog.show();
				consumed = true;
			} else {
				// Report the post
				if (board.unusedDialog2 != null && board.unusedDialog2.isShowing()) {
					board.unusedDialog2.dismiss();
				}
				BoardItem item = (BoardItem)board.boardAdapter.getItem(position);
				board.searchText = item.getBoardIndex();
				board.unusedDialog2 = new OkCancelDialog(v.getContext());
				board.unusedDialog2.setTitle(board.getResources().getString(R.string.report_title));
				board.unusedDialog2.setMessage(board.getResources().getString(R.string.report_board));
				board.unusedDialog2.setOkText(board.getResources().getString(R.string.report_button));
				board.unusedDialog2.setListener(board.responseListener);
				board.unusedDialog2.show();
				consumed = true;
			}
		}
		return consumed;
	}

}
