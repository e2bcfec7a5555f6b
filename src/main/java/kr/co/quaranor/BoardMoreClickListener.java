/*
 * Loads the next board page when the more button is tapped, keeping the fragment's current
 * lastIndex.
 */
package kr.co.quaranor;

import android.view.View;

class BoardMoreClickListener implements View.OnClickListener {
	final BoardListFragment fragment;

	BoardMoreClickListener(BoardListFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		fragment.loadBoardList();
	}
}
