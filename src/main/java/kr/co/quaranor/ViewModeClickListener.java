/*
 * Switches the board between list and grid. It empties both adapters, resets the paging cursor and
 * swaps the two toggle images and the visible view. The static viewType is updated before the
 * board is reloaded.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class ViewModeClickListener implements View.OnClickListener {
	final BoardListFragment board;
	
	ViewModeClickListener(BoardListFragment that) {
		board = that;
	}
	
	@Override
	public void onClick(View v) {
		// Clear lists
		board.boardAdapter.clear();
		board.gridAdapter.clear();
		board.lastIndex = "0";

		switch ( v.getId() ) {
		case R.id.btnViewGrid:
			// View Select Change
			board.listViewButton.setImageResource(R.drawable.button_view_list);
			board.gridViewButton.setImageResource(R.drawable.btn_view_grid_select);
			board.boardList.setVisibility(View.GONE);
			board.boardGrid.setVisibility(View.VISIBLE);
			// Both adapters are notified because both were cleared, so the newly visible view
			// shows empty until new items arrive.
			board.boardAdapter.notifyDataSetChanged();
			board.gridAdapter.notifyDataSetChanged();
			// viewType must change before loadBoardList, because BoardMessageHandler uses it to
			// pick the adapter to fill when replies arrive.
			BoardListFragment.viewType = BoardItemView.VIEW_TYPE_GRID;
			board.loadBoardList();
			break;
		case R.id.btnViewList:
			board.listViewButton.setImageResource(R.drawable.btn_view_list_select);
			board.gridViewButton.setImageResource(R.drawable.button_view_grid);
			board.boardList.setVisibility(View.VISIBLE);
			board.boardGrid.setVisibility(View.GONE);
			board.boardAdapter.notifyDataSetChanged();
			board.gridAdapter.notifyDataSetChanged();
			BoardListFragment.viewType = BoardItemView.VIEW_TYPE_BOARD;
			board.loadBoardList();
			break;
		}
	}
	
}
