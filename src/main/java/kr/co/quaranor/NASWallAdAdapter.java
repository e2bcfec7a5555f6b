/*
 * Supplies the list rows for ActivityNASWall, where each row is a NASWallAdListItem bound to the
 * item at its position.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import kr.co.quaranor.love.R;

class NASWallAdAdapter extends ArrayAdapter {

	final ActivityNASWall activity;
    /**
     * The same list that was passed to the superclass; getView reads items from it directly.
     */
    private ArrayList items;

    public NASWallAdAdapter(ActivityNASWall activity, Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);

        this.activity = activity;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NASWallAdListItem view = (NASWallAdListItem) convertView;

        // Recycled rows are reused, and a new row is inflated only when convertView is null,
        // without attaching it to parent.
        if (view == null) {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (NASWallAdListItem) li.inflate(R.layout.list_ad_naswall, null);
        }

        com.nextapps.naswall.v ad = (com.nextapps.naswall.v) items.get(position);

        view.bind(ad);

        return view;
    }
}
