/*
 * Feeds a grid of board posts: callers fill the list through clear, addItem and removeItem, and
 * getView turns the BoardItem at each position into a BoardItemView in grid mode. A new view is
 * built only when no recycled view is offered; otherwise the recycled one is refilled field by
 * field from the same item. None of the list methods calls notifyDataSetChanged, so callers do
 * that after changing the list.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BoardGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Posts in display order; the position passed to getView is an index into this list.
	 */
	private List<BoardItem> items = new ArrayList<BoardItem>();

	public BoardGridAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		items.clear();
	}

	public void addItem(BoardItem item) {
		items.add(item);
	}

	/**
	 * Removes only the first post whose getBoardIndex equals the argument; returns whether one was
	 * found.
	 */
	public boolean removeItem(String boardIndex) {
		boolean result = false;
		int i;

		// The break is needed after remove, because the list shifts left and the loop would
		// otherwise skip the element that moved into slot i.
		for (i = 0; i < items.size(); i++) {
			if (items.get(i).getBoardIndex().equals(boardIndex)) {
				items.remove(i);
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across removals: after removing
		// position 0, the post that had id 1 gets id 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BoardItemView view;

		if (convertView == null) {
			// Every post is shown in the grid layout.
			view = new BoardItemView(context, items.get(position), BoardItemView.VIEW_TYPE_GRID);
		} else {
			// The cast holds only while this grid is given back views that this adapter created.
			view = (BoardItemView) convertView;
			// All fields are reset because a recycled view still shows the previous post.
			view.setViewType(BoardItemView.VIEW_TYPE_GRID);
			view.setContent(items.get(position).getContent());
			view.setTime(items.get(position).getTime());
			view.setIndexes(items.get(position).getBoardIndex(), items.get(position).getWriterIndex());
			view.setNickNameSexAge(items.get(position).getNickname(), items.get(position).getSex(), items.get(position).getAge());
			view.setDistance(items.get(position).getDistance());
			view.setPicture(items.get(position).getPicture());
			view.setPhoto(items.get(position).getPhoto());
			// Coordinates are not passed on; the view shows only the distance string.
			view.setButton(items.get(position).isMyPost());
		}

		return view;
	}
}
