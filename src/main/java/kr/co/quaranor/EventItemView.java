/*
 * A row view for an event list, inflated from list_event and filled from an EventItem, with
 * setters that let EventListAdapter reuse the row for another item. The icon is fetched from the
 * server's event_icon path through the shared image loader unless its name is "none".
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.FadeInNetworkImageView;

import kr.co.quaranor.love.R;

public class EventItemView extends LinearLayout {
	Context context;
	/**
	 * type and info are only stored; nothing here displays them.
	 */
	private String iconUrl, type, info;
	private FadeInNetworkImageView iconView;
	private TextView titleView, contentView;
	
	public EventItemView(Context context, EventItem aItem) {
		super(context);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list_event, this, true);

		iconView = (FadeInNetworkImageView)findViewById(R.id.imgEventIcon);
		titleView = (TextView)findViewById(R.id.textEventTitle);
		contentView = (TextView)findViewById(R.id.textEventContent);
		
		setIcon(aItem.getIconUrl());
		titleView.setText(aItem.getTitle());
		contentView.setText(aItem.getContent());
		type = aItem.getType();
		info = aItem.getInfo();
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setIcon(String icon) {
		iconUrl = icon;
		// icon must not be null, since equals is called on it.
		if(!iconUrl.equals("none")) {
			iconView.setVisibility(VISIBLE);
			iconView.setImageUrl(BasicInfo.serverUrl+"event_icon/"+iconUrl, BasicInfo.imageLoader);
		} else {
			iconView.setVisibility(GONE);
			// Clearing the URL on hide keeps a reused row from holding the previous item's icon.
			iconView.setImageUrl(null, null);
		}
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setType(String type) {
		this.type = type;
	}

}
