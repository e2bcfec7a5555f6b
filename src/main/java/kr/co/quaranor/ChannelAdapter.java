/*
 * Feeds ChannelItem rows, in insertion order, to a list as ChannelItemView rows. A new view is
 * built only when none is given for reuse; a recycled one gets the row's channel name and user
 * count.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	private List items = new ArrayList();
	private Context context;

	public ChannelAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		items.clear();
	}

	public void addItem(ChannelItem it) {
		items.add(it);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is the position, so it is not stable after clear and re-adding rows.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelItemView view;

		if (convertView == null) {
			view = new ChannelItemView(context, (ChannelItem) items.get(position));
		} else {
			view = (ChannelItemView) convertView;
			view.setChannelName(((ChannelItem) items.get(position)).getZoneIndex(), ((ChannelItem) items.get(position)).getChannelIndex());
			view.setUserCount(((ChannelItem) items.get(position)).getUserCount(), ((ChannelItem) items.get(position)).getMaxUserCount());
		}

		return view;
	}
}
