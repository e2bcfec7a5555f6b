/*
 * Lists the channels of one zone: onCreateView builds the list with a refresh header and asks the
 * server for that zone, and ChannelBroadcastReceiver stores the reply in the static channelInfo
 * and calls refreshChannels. zoneIndex and the channel data are static, so every instance shares
 * them and sees the last zone set. The receiver is registered from onCreateView until
 * onDestroyView.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import kr.co.quaranor.love.R;

public class ChannelListFragment extends Fragment {
	public static String[] channelInfo;
	/**
	 * Set through setZoneIndex before the fragment is shown; -1 until first set.
	 */
	public static int zoneIndex = -1, channelCount = 0;
	
	ListView channelList;
	ChannelAdapter channelAdapter;
	
	private final long unsetId = -1;

	/**
	 * Reads channelInfo in pairs, e.g. six fields give channels 0, 1 and 2; an odd trailing field
	 * is skipped by the i+1 bound.
	 */
	public void refreshChannels() {
		channelAdapter.clear();
		for(int i=0; i+1<channelInfo.length; i+=2) {
			channelAdapter.addItem(new ChannelItem(zoneIndex, i/2,
					Integer.parseInt(channelInfo[i]), Integer.parseInt(channelInfo[i+1])));
		}
		channelAdapter.notifyDataSetChanged();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag01_channel, container, false);

		channelList = (ListView)v.findViewById(R.id.channel_list);

		channelAdapter = new ChannelAdapter(getActivity());

		LayoutInflater listInflater = getActivity().getLayoutInflater();
		View headerView = listInflater.inflate(R.layout.list_refresh, null);
		
		// The header is selectable so a tap reaches ChannelItemClickListener, which treats it as
		// refresh.
		channelList.addHeaderView(headerView, unsetId, true);
		
		channelList.setAdapter(channelAdapter);
		
		channelList.setOnItemClickListener(itemClickListener);
		
		// Register broadcast receivers
		getActivity().registerReceiver(receiver, new IntentFilter(BasicInfo.actionChannelMessage));
		
		// The receiver is registered before the request is sent, so the reply cannot arrive
		// unheard. onDestroyView() unregisters it.
		requestChannelList();
		
        return v;
    }
    
    public void requestChannelList() {
    	// Newline-terminated text command with the zone index; the loading indicator appears only
    	// if sending succeeded.
    	String cmd = "channel_list "+zoneIndex+"\n";
		if(MainActivity.sendMessage(getActivity(), cmd))
			BasicInfo.showLoading(getActivity());
    }

    private final BroadcastReceiver receiver = new ChannelBroadcastReceiver(this);

	public void setZoneIndex(int index) {
		// A static write, so it holds even before the fragment is attached.
		zoneIndex = index;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	/**
	 * Event listeners initialization
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChannelItemClickListener(this);
}
