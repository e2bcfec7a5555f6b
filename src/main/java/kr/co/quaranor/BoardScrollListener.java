/*
 * Shows the board fragment's more button when the grid is scrolled to its last item and hasMore is
 * true, and hides it otherwise.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AbsListView;

class BoardScrollListener implements AbsListView.OnScrollListener {
	final BoardListFragment fragment;
	
	BoardScrollListener(BoardListFragment frag) {
		fragment = frag;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. 10 items visible from 10 out of 20 gives 10 + 10 == 20, the end.
		if(firstVisibleItem+visibleItemCount == totalItemCount && fragment.hasMore) {
			fragment.moreButton.setVisibility(View.VISIBLE);
		} else {
			if(fragment.moreButton.getVisibility() != View.GONE ) {
				fragment.moreButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
