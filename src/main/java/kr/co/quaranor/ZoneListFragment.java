/*
 * Lists every zone named in the zone_name array in that order, each tagged with its array index,
 * and opens that zone's channel list on tap through ZoneItemClickListener. When
 * BasicInfo.zoneEnabled is false, the list and its info text are hidden, so no zone can be tapped.
 */
package kr.co.quaranor;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.quaranor.love.R;

public class ZoneListFragment extends Fragment {
	ListView zoneList;
	ZoneListAdapter adapter;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag01_zone, container, false);

		zoneList = (ListView)v.findViewById(R.id.zone_list);
		adapter = new ZoneListAdapter(getActivity());

		Resources res = getResources();
		String[] sAllZone = res.getStringArray(R.array.zone_name);
		// The list has no header, so index i equals the list position, which ZoneItemClickListener
		// passes on as the zone index.
		for(int i=0; i<sAllZone.length; i++) {
			ZoneItem allZone = new ZoneItem(i, sAllZone[i]);
			adapter.addZone(allZone);
		}
		zoneList.setAdapter(adapter);
		
		zoneList.setOnItemClickListener(itemClickListener);
		
        
		// hide the zones when they are disabled
		if(!BasicInfo.zoneEnabled) {
			zoneList.setVisibility(View.GONE);
			TextView zoneInfo = (TextView)v.findViewById(R.id.txtZoneInfo);
			zoneInfo.setVisibility(View.GONE);
		}
        
        return v;
    }

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Event listeners initialization
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ZoneItemClickListener(this);
}
