/*
 * Backs a board list with BoardItem rows in insertion order and builds one BoardItemView per
 * visible row. Callers change the rows through clear, addItem, removeItem and appendContent, and
 * the list view reads them back through getCount, getItem and getView. A recycled view is
 * refreshed from the row at the requested position instead of being rebuilt.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds BoardItem rows keyed by getBoardIndex(). BoardItemView stores the same value as boardIndex,
 * and removeItem and appendContent match on it.
 */
public class BoardAdapter extends BaseAdapter {
	private List items = new ArrayList();
	private Context context;

	public BoardAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		items.clear();
	}

	public void addItem(BoardItem it) {
		items.add(it);
	}
	
	/**
	 * Removes only the first row whose board index equals the argument and returns whether one was
	 * found; later rows with the same index stay.
	 */
	public boolean removeItem(String boardIndex) {
		boolean bFound = false;
		for (int i = 0; i < items.size(); i++) {
			if (((BoardItem) items.get(i)).getBoardIndex().equals(boardIndex)) {
				items.remove(i);
				bFound = true;
				break;
			}
		}
		
		return bFound;
	}
	
	/**
	 * Appends msg on a new line to the first matching row's content, so "hi" plus "there" becomes
	 * "hi\nthere"; returns false and changes nothing when no row matches.
	 */
	public boolean appendContent(String boardIndex, String msg) {
		boolean bFound = false;
		for (int i = 0; i < items.size(); i++) {
			if (((BoardItem) items.get(i)).getBoardIndex().equals(boardIndex)) {
				String text = ((BoardItem) items.get(i)).getContent();
				text = text + "\n" + msg;
				((BoardItem) items.get(i)).setContent(text);
				bFound = true;
				break;
			}
		}
		
		return bFound;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is the position, so ids shift when a row is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BoardItemView view;

		if (convertView == null) {
			view = new BoardItemView(context, (BoardItem) items.get(position), BoardItemView.VIEW_TYPE_BOARD);
		} else {
			view = (BoardItemView) convertView;
			// A recycled view is reset to board type before its setters run, because setPicture
			// and setButton branch on the view type.
			view.setViewType(BoardItemView.VIEW_TYPE_BOARD);
			view.setContent(((BoardItem) items.get(position)).getContent());
			view.setTime(((BoardItem) items.get(position)).getTime());
			view.setIndexes(((BoardItem) items.get(position)).getBoardIndex(), ((BoardItem) items.get(position)).getWriterIndex());
			view.setNickNameSexAge(((BoardItem) items.get(position)).getNickname(), ((BoardItem) items.get(position)).getSex(), ((BoardItem) items.get(position)).getAge());
			view.setDistance(((BoardItem) items.get(position)).getDistance());
			view.setPicture(((BoardItem) items.get(position)).getPicture());
			view.setPhoto(((BoardItem) items.get(position)).getPhoto());
			view.setButton(((BoardItem) items.get(position)).isMyPost());
			view.showLocation(((BoardItem) items.get(position)).getLatitude(), ((BoardItem) items.get(position)).getLongitude());
		}

		return view;
	}
}
