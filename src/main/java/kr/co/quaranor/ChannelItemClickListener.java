/*
 * Tapping the refresh header requests the channel list again; tapping a channel sends an enter
 * request for its room.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelListFragment fragment;
	
	ChannelItemClickListener(ChannelListFragment frag) {
		fragment = frag;
	}
	
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if(id == -1) {
			fragment.requestChannelList();
		} else {
			// Position counts the header, so position 1 in zone 2 is room 2000.
			int room = fragment.zoneIndex * 1000 + position - 1;
			
			String sCmd = "enter_channel "+room+"\n";
			if(MainActivity.sendMessage(fragment.getActivity(), sCmd)) {
				BasicInfo.showLoading(fragment.getActivity());
			}
		}
	}
}
