/*
 * Shows one channel as a zone name, channel number and user count taken from a ChannelItem, with
 * setters the adapter reuses on recycled views.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.quaranor.love.R;

public class ChannelItemView extends LinearLayout {
	Context context;
	private TextView channelName;
	private TextView userCount;
	
	public ChannelItemView(Context context, ChannelItem item) {
		super(context);
		
		this.context = context;
		
		// 수행 중이던 서비스에서 레이아웃 인플레이터 얻어오기
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// XML 레이아웃 부풀리기
		inflater.inflate(R.layout.list_channel, this, true);
		
		// 채널 이름
		channelName = (TextView) findViewById(R.id.textChannelName);
		setChannelName(item.getZoneIndex(), item.getChannelIndex());
		
		// 사용자 수
		userCount = (TextView) findViewById(R.id.textChannelUserCount);
		setUserCount(item.getUserCount(), item.getMaxUserCount());
	}
	
	/**
	 * zoneIndex indexes the zone_name array and must be within its bounds. channelIndex is
	 * zero-based and shown plus one, so zone "A" with index 0 reads "A - 1 " followed by the
	 * channel word.
	 */
	public void setChannelName(int zoneIndex, int channelIndex) {
		String[] strZoneNames = getResources().getStringArray(R.array.zone_name);

		this.channelName.setText(strZoneNames[zoneIndex] + " - " + (channelIndex + 1) + " " + getResources().getString(R.string.channel_channel));
	}
	
	public void setUserCount(int count, int max) {
		// Counts of 3 and 50 show as "(3/50)".
		this.userCount.setText("(" + count + "/" + max + ")");
	}
}
