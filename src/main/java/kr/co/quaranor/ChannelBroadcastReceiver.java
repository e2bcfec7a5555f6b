/*
 * Handles channel replies for ChannelListFragment: "channel_list" stores the count and
 * space-separated fields in static fields and refreshes the list, "channel_full" toasts the zone
 * and channel, and "enter_channel" opens the user list for that room. Each broadcast first
 * dismisses the progress indicator, and other commands change nothing else.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class ChannelBroadcastReceiver extends BroadcastReceiver {
	final ChannelListFragment fragment;
	
	ChannelBroadcastReceiver(ChannelListFragment frag) {
		fragment = frag;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		BasicInfo.dismissProgress();
		
		String cmd = intent.getExtras().getString("cmd");
		String strParam = intent.getExtras().getString("param");
		if(cmd.equals("channel_list")) {
			// The param is the count, a space, then the fields, e.g. "2 5 10 3 10" gives count 2
			// and fields 5, 10, 3, 10.
			int nSpace = strParam.indexOf(" ");
			ChannelListFragment.channelCount = Integer.parseInt(strParam.substring(0, nSpace));
			ChannelListFragment.channelInfo = strParam.substring(nSpace+1).split(" ");
			fragment.refreshChannels();
		} else if(cmd.equals("channel_full")) {
			int value = Integer.parseInt(strParam);
			// Rooms are encoded as zone * 1000 + channel, e.g. 2005 is zone 2, channel 5, shown to
			// the user as channel 6.
			int zoneIndex = value / 1000;
			int channelIndex = value % 1000;
			String[] zoneNames = fragment.getResources().getStringArray(R.array.zone_name);
			// zoneIndex indexes the zone_name array, so it must be a valid zone index.
			String sMessage = zoneNames[zoneIndex]+" - "+(channelIndex + 1)+fragment.getResources().getString(R.string.channel_full);
			Toast.makeText(fragment.getActivity(), sMessage, Toast.LENGTH_SHORT).show();
		} else if(cmd.equals("enter_channel")) {
			int value = Integer.parseInt(strParam);
			// Same zone * 1000 + channel decoding as for "channel_full".
			int zoneIndex = value / 1000;
			int channelIndex = value % 1000;
			
			Intent i = new Intent(fragment.getActivity(), ActivityUserList.class);
	        i.putExtra("zone_index", zoneIndex);
	        i.putExtra("channel_index", channelIndex);
	        fragment.startActivity(i);
		}
	}
}
