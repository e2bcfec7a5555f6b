/*
 * A list row that inflates the zone layout and shows one zone's name, keeping the zone index
 * alongside. The adapter builds it from a ZoneItem once; on reuse it replaces the index and name
 * through the setters.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.quaranor.love.R;

public class ZoneItemView extends LinearLayout {
	
	private int index;
	
	private TextView nameView;
	
	Context context;
	
	public ZoneItemView(Context context, ZoneItem zone) {
		super(context);
		
		this.context= context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list_zone, this, true);
		
        index= zone.getIndex();
        
        nameView= (TextView) findViewById(R.id.textZoneName);
        nameView.setText(zone.getName());
	}
	
	public void setIndex(int zoneIndex) {
		this.index= zoneIndex;
	}
	
	public void setName(String name) {
		nameView.setText(name);
	}
}
