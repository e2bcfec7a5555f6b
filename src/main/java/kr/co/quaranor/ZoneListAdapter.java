/*
 * Adapts an append-only list of ZoneItem entries to ZoneItemView rows. It builds a row when none
 * is offered for reuse and otherwise rewrites the offered row's index and name.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZoneListAdapter extends BaseAdapter {
	
	private Context context;
	
	private List zones=new ArrayList();

	public ZoneListAdapter(Context context) {
		this.context=context;
	}

	public void addZone(ZoneItem zone) {
		zones.add(zone);
	}

	@Override
	public int getCount() {
		return zones.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the user adapters, this has no range check, so a position outside the list throws
		// IndexOutOfBoundsException.
		return zones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZoneItemView view= (ZoneItemView) convertView;
		
		if (convertView==null) {
			view= new ZoneItemView(context, (ZoneItem) zones.get(position));
		} else {
			view= (ZoneItemView) convertView;
			view.setIndex(((ZoneItem)zones.get(position)).getIndex());
			view.setName(((ZoneItem)zones.get(position)).getName());
		}
		
		return view;
	}

}
