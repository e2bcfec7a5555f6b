/*
 * Lists BillingSku packages in insertion order, creating a BillingSkuItemView for each new row and
 * rebinding a recycled row with the package at the given position.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BillingSkuAdapter extends BaseAdapter {

	private Context context;
	private List<BillingSku> items = new ArrayList<BillingSku>();

	public BillingSkuAdapter(Context context) {
		this.context = context;
	}

	public void addSku(BillingSku sku) {
		items.add(sku);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike AlbumAdapter, an out-of-range position throws from the list.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillingSkuItemView view;

		if (convertView == null) {
			view = new BillingSkuItemView(context, items.get(position));
		} else {
			// The cast holds because this adapter creates no other view type; setColor runs first
			// because setExplain and setCoins read the stored color.
			view = (BillingSkuItemView) convertView;
			view.setColor(items.get(position).getColor());
			view.setExplain(items.get(position).getExplain());
			view.setPrice(items.get(position).getPrice());
			view.setCoins(items.get(position).getBaseCoin(), items.get(position).getServiceCoin());
			view.setRanking(items.get(position).getRanking());
		}

		return view;
	}

}
