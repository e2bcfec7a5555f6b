/*
 * Changes the board filter. It empties both the list and grid adapters, resets the paging cursor
 * and moves the selected state to the pressed button. It then stores a numeric subType on
 * BoardListFragment and asks the fragment to reload.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class BoardFilterClickListener implements View.OnClickListener {
	final BoardListFragment board;
	
	BoardFilterClickListener(BoardListFragment that) {
		board = that;
	}
	
	@Override
	public void onClick(View v) {
		// Clear lists
		board.boardAdapter.clear();
		board.gridAdapter.clear();
		// Both adapters were cleared, but only the one behind the current view type is notified
		// here. ViewModeClickListener notifies both when the mode changes.
		if (BoardListFragment.viewType == BoardItemView.VIEW_TYPE_BOARD) {
			board.boardAdapter.notifyDataSetChanged();
		} else {
			board.gridAdapter.notifyDataSetChanged();
		}
		// Setting lastIndex back to "0" restarts paging, so the reload does not continue from the
		// previous filter's cursor.
		board.lastIndex = "0";

		// Button Select Change
		board.allButton.setSelected(false);
		board.localButton.setSelected(false);
		board.townButton.setSelected(false);
		board.nearButton.setSelected(false);
		board.mineButton.setSelected(false);

		// subType is static, so the chosen filter is shared by every BoardListFragment; the values
		// 0, 1, 2, 3 and 10 are passed on as they stand. An id outside these cases leaves every
		// button unselected and starts no load.
		switch ( v.getId() ) {
		case R.id.btnBoardSubAll:
			board.allButton.setSelected(true);
			BoardListFragment.subType = 0;
			board.loadBoardList();
			break;
		case R.id.btnBoardSubLocal:
			board.localButton.setSelected(true);
			BoardListFragment.subType = 1;
			board.loadBoardList();
			break;
		case R.id.btnBoardSubTown:
			board.townButton.setSelected(true);
			BoardListFragment.subType = 2;
			board.loadBoardList();
			break;
		case R.id.btnBoardSubNear:
			board.nearButton.setSelected(true);
			BoardListFragment.subType = 3;
			board.loadBoardList();
			break;
		case R.id.btnBoardSubMine:
			board.mineButton.setSelected(true);
			BoardListFragment.subType = 10;
			board.loadBoardList();
			break;
		}
	}

}
