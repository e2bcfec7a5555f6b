/*
 * Backs an album grid with a list of AlbumPhoto items, plus an optional footer view that takes the
 * last position. getView builds an AlbumItemView for each photo or rebinds a recycled one, and
 * returns the footer unchanged at the footer slot.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private Context context;
	private List<AlbumPhoto> items = new ArrayList<AlbumPhoto>();
	View footerView;
	int thumbType;

	public AlbumAdapter(Context context, int thumbType) {
		this.context = context;
		this.thumbType = thumbType;
	}

	/**
	 * Removes the first item whose photo index matches; any later duplicates stay.
	 */
	public void removeItemById(int imageId) {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).getPhotoIndex() == imageId) {
				items.remove(i);
				break;
			}
	}

	public void setFooterView(View view) {
		footerView = view;
	}

	public void addItem(AlbumPhoto item) {
		items.add(item);
	}

	public boolean isFooterPosition(int position) {
		return footerView != null && position == getCount() - 1;
	}

	@Override
	public int getCount() {
		// The footer counts as one extra position after the photos, e.g. 5 photos with a footer
		// give 6.
		return footerView == null ? items.size() : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions, including the footer slot, yield null rather than throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (footerView != null && position == getCount() - 1) view = footerView;
		else if (convertView == null || convertView == footerView) {
			view = new AlbumItemView(context, items.get(position), thumbType);
		} else {
			view = convertView;
			((AlbumItemView) view).setPhotoIndex(items.get(position).getPhotoIndex());
			((AlbumItemView) view).bindPhoto(items.get(position).getPhotoName(), items.get(position).isMosaic(), thumbType);
		}
		return view;
	}
}
