/*
 * Receives the result of an item-list load for ActivityNASWall: an error code becomes a toast, and
 * a list becomes the screen's adapter. Both paths dismiss the given progress dialog and set loaded
 * back to false.
 */
package kr.co.quaranor;

import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.quaranor.love.R;

class NASWallListListener implements com.nextapps.naswall.r {

	final ActivityNASWall activity;
    private final ProgressDialog dialog;

    NASWallListListener(ActivityNASWall activity, ProgressDialog dialog) {
    	this.activity = activity;
    	this.dialog = dialog;
    }
	
	@Override
    public void a(int errcode) {
        Toast.makeText(activity, "[" + errcode + "] 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        activity.loaded = false;
    }

    @Override
    public void a(ArrayList items) {
        // The list is kept on the activity, and the new adapter reads the same list.
        activity.items = items;
        activity.adapter = new NASWallAdAdapter(activity, activity,
                R.layout.list_ad_naswall, items);

        activity.setListAdapter(activity.adapter);

        dialog.dismiss();
        activity.loaded = false;
    }
}
