/*
 * Handles result Messages for BoardListFragment; each Message's Bundle names its command under
 * "cmd". A "board_item" message appends one post to whichever adapter matches the current view
 * type. A later "board_last_index" message stops the progress indicator and records the paging
 * cursor, which decides the list's load-more footer or the grid's hasMore flag. Other commands
 * store a pending URL, append a translation to a post, or report outcomes as toasts.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class BoardMessageHandler extends Handler {
	final BoardListFragment board;
	
	public BoardMessageHandler(BoardListFragment that) {
		board = that;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");
		// Messages with an empty command are ignored. Everything is also ignored once the fragment
		// is detached, because getResources and the adapters need an attached fragment.
		if(strCmd.length() == 0) return;
		if(!board.isAdded()) return; // Fragment no longer attached
		BasicInfo.logDebug("FragBoard", "strCmd: '" + strCmd + "'");
		
		if(strCmd.equals("board_item"))
		{
			String user_index = bundle.getString("user_index");
			String picture = bundle.getString("image");
			String profile = bundle.getString("photo");
			
			BoardItem item = new BoardItem();
			item.setBoardIndex(bundle.getString("board_index"));
			item.setWriterIndex(user_index);
			// A post counts as the user's own when its writer index equals the logged-in user
			// index.
			item.setMyPost(user_index.equals(BasicInfo.userIndex));
			item.setContent(bundle.getString("content"));
			item.setTime(bundle.getString("time"));
			item.setNickname(bundle.getString("nickname"));
			// sex and age arrive as strings and are parsed here; a non-numeric value throws
			// NumberFormatException.
			item.setSex(Integer.parseInt(bundle.getString("sex")));
			item.setAge(Integer.parseInt(bundle.getString("age")));
			item.setDistance(bundle.getString("distance"));
			item.setPicture(picture);
			item.setPhoto(profile);
			// Coordinates are parsed only for viewLevel 10 or more; below that, setLocation is
			// never called on the item.
			if(BasicInfo.viewLevel >= 10) {
				item.setLocation(Double.parseDouble(bundle.getString("latitude")),
						Double.parseDouble(bundle.getString("longitude")));
			}
			
			if(BoardListFragment.viewType == BoardItemView.VIEW_TYPE_BOARD) {
				// List view
				board.boardAdapter.addItem(item);
				board.boardAdapter.notifyDataSetChanged();
			} else {
				// Grid view
				board.gridAdapter.addItem(item);
				board.gridAdapter.notifyDataSetChanged();
			}			
		}
		else if(strCmd.equals("board_last_index"))
		{
			// Loading StopNow
			BasicInfo.dismissProgress();
			// Three cases: "0" removes the footer silently, "-1" removes it and shows a no-more
			// toast, and any other value keeps or adds the footer so tapping it loads the next
			// page.
			board.lastIndex = bundle.getString("result");
			if(BoardListFragment.viewType == BoardItemView.VIEW_TYPE_BOARD) {
				if(board.lastIndex.equals("0")) {
					board.boardList.removeFooterView(board.footerView);
				} else if(board.lastIndex.equals("-1")) {
					// No more items
					board.boardList.removeFooterView(board.footerView);
					board.showToast(board.getResources().getString(R.string.no_more));
				} else {
					// More items available: show the footer
					if(board.boardList.getFooterViewsCount() <= 0) {
						// The footer gets id -1, which BoardItemClickListener treats as a
						// load-more tap; the count check keeps it from being added twice.
						board.boardList.addFooterView(board.footerView, (long)-1, true);
					}
				}
				board.boardAdapter.notifyDataSetChanged();
			} else {
				// The grid has no footer, so hasMore carries the same information. It becomes true
				// only for values other than "0" and "-1": e.g. "57" gives true, while "-1" gives
				// false plus a toast.
				board.hasMore = false;
				if(!board.lastIndex.equals("0")) {
					if(board.lastIndex.equals("-1")) {
						// No more items
						board.showToast("\ub354 \uc774\uc0c1 \uc5c6\uc2b5\ub2c8\ub2e4.");
					} else {
						// More items available
						board.hasMore = true;
					}
				}
				board.gridAdapter.notifyDataSetChanged();
			}
		}
		else if(strCmd.equals("my_board"))
		{
			// This command only stores the result in BasicInfo.pendingUrl; the screen is not
			// updated.
			BasicInfo.pendingUrl = bundle.getString("result");
		}
		else if (strCmd.equals("translate"))
		{
			// Loading StopNow
			BasicInfo.dismissProgress();
			if(BoardListFragment.viewType == BoardItemView.VIEW_TYPE_BOARD)
			{
				String index = bundle.getString("index");
				String result = bundle.getString("result");
				// The list is redrawn only when appendContent returns true.
				if (board.boardAdapter.appendContent(index, result)) {
					board.boardAdapter.notifyDataSetChanged();
				}
			}
		}
		else if (strCmd.equals("report"))
		{
			BasicInfo.dismissProgress();
			String strResult = bundle.getString("result");
			if (strResult.equals("success")) {
				board.showToast(board.getResources().getString(R.string.report_ok));
			} else {
				board.showToast(board.getResources().getString(R.string.chat_report_fail));
			}
		}
		else if (strCmd.equals("toast"))
		{
			BasicInfo.dismissProgress();
			String strResult = bundle.getString("result");
			// A literal "fail" result is replaced by the login prompt string; any other result is
			// shown as received.
			if (strResult.equals("fail")) {
				strResult = board.getResources().getString(R.string.main_toast_login);
			}
			board.showToast(strResult);
		}
		
		
	}
}
