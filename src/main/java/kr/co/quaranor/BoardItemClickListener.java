/*
 * Handles taps on board rows. The footer row loads the next page. A real post is sent for
 * translation together with its nickname, but only on a non-English locale with translation
 * enabled and in list mode; when translation is not available, a GoogleTranslateDialog is shown
 * instead.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class BoardItemClickListener implements AdapterView.OnItemClickListener {
	final BoardListFragment board;
	
	BoardItemClickListener(BoardListFragment that) {
		board = that;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// BoardMessageHandler adds the footer view with id -1, so this id marks the load-more row
		// rather than a post.
		if(id == -1) {
			// Footer item: load more
			board.loadBoardList();
		} else {
			if (!BasicInfo.logSuppressed)
			Toast.makeText(board.getActivity(), "SELECT: "+position, Toast.LENGTH_SHORT).show();
			if (!BasicInfo.isEnglishLocale()) {
				if (BasicInfo.translateEnabled) {
					if (BoardListFragment.viewType == BoardItemView.VIEW_TYPE_BOARD) {
						// Translate the selected post
						if(BasicInfo.canTranslate(board.getActivity())) {
							BoardItem item = (BoardItem)board.boardAdapter.getItem(position);
							// The nickname is appended in brackets after a line break, e.g.
							// content "hi" by "nick" becomes "hi\n[nick]".
							String text = item.getContent()+"\n["+item.getNickname()+"]";
							BasicInfo.translateText(board.getActivity(), text);
						} else {
							new GoogleTranslateDialog(board.getActivity()).show();
						}
					}
				}
			}
		}
	}

}
