/*
 * Opening a zone puts a ChannelListFragment for the tapped position into R.id.fragment_view,
 * adding it if the container is empty and replacing the current fragment otherwise. The change
 * goes on the back stack, so Back returns to the previous fragment.
 */
package kr.co.quaranor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import kr.co.quaranor.love.R;

class ZoneItemClickListener implements AdapterView.OnItemClickListener {
	final ZoneListFragment fragment;
	
	ZoneItemClickListener(ZoneListFragment frag) {
		fragment = frag;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		FragmentManager fm = fragment.getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		Fragment currentFragment = fm.findFragmentById(R.id.fragment_view);
		ChannelListFragment channelFragment = new ChannelListFragment();
		// The position is used directly as the zone index, matching the zone_name order the zone
		// list is built in.
		channelFragment.setZoneIndex(pos);
		if(currentFragment == null) {
			fragmentTransaction.add(R.id.fragment_view, channelFragment);
		} else {
			fragmentTransaction.replace(R.id.fragment_view, channelFragment);
		}
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
}
