/*
 * Backs an event list with an in-memory list of EventItem; callers add or clear items and then
 * notify the adapter themselves, as neither method calls notifyDataSetChanged.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends BaseAdapter {
	private Context context;
	private List items = new ArrayList();
	
	public EventListAdapter(Context context) {
		this.context = context;
	}
	
	public void clearItems() {
		items.clear();
	}
	
	public void addItem(EventItem it) {
		items.add(it);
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
		// The position doubles as the id, so ids shift when items are cleared and re-added.
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		EventItemView itemView;
		// A new row is built only when none is given for reuse; a reused row gets icon, title,
		// content, type and info reset, so none of its earlier item's values remain.
		if (convertView == null) {
			itemView = new EventItemView(context, (EventItem) items.get(i));
		} else {
			itemView = (EventItemView) convertView;
			itemView.setIcon(((EventItem) items.get(i)).getIconUrl());
			itemView.setTitle(((EventItem) items.get(i)).getTitle());
			itemView.setContent(((EventItem) items.get(i)).getContent());
			itemView.setType(((EventItem) items.get(i)).getType());
			itemView.setInfo(((EventItem) items.get(i)).getInfo());
		}

		return itemView;
	}
}
