/*
 * Acts on a tap in the event list according to the row's type. "event" shows a loading indicator
 * and posts the user's credentials to the server path held in info. "view" opens info as a URI in
 * an external app, and "webview" opens it in ActivityWebView with the row title. "activity" is
 * passed to EtcFragment.handleFreePoint, while unknown types and unhandled activities show the
 * etc_update toast.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class EtcItemClickListener implements AdapterView.OnItemClickListener {
	final EtcFragment etc;
	
	EtcItemClickListener(EtcFragment that) {
		etc = that;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Act on the selected event according to its type
		EventItem item = (EventItem)etc.eventAdapter.getItem(position);
		String type = item.getType();
		String info = item.getInfo();
		if (type.equals("event")) {
			// Request the event page on the server
			BasicInfo.showLoading(etc.getActivity());
			// The reply goes to eventHandler, whose handleMessage always dismisses the loading
			// indicator shown just above.
			HttpRequestThread request = new HttpRequestThread(etc.eventHandler, BasicInfo.serverUrl+info);
			request.addParameter("user_index", BasicInfo.userIndex);
			request.addParameter("user_passwd", BasicInfo.userPassword);
			request.addParameter("version", String.valueOf(BasicInfo.appVersion));
			request.start();
			
		} else if (type.equals("view")) {
			// Open in an external viewer
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// If no installed app can handle the parsed URI, startActivity throws
			// ActivityNotFoundException.
			Uri uri = Uri.parse(info);
			intent.setData(uri);
			etc.startActivity(intent);
			
		} else if (type.equals("webview")) {
			String title = item.getTitle();
			Intent intent = new Intent(etc.getActivity(), ActivityWebView.class);
			intent.putExtra("title", title);
			intent.putExtra("url", info);
			etc.startActivity(intent);
		} else if (type.equals("activity")) {
			if(!etc.handleFreePoint(info)) {
				Toast toast = Toast.makeText(etc.getActivity(), etc.getResources().getString(R.string.etc_update), Toast.LENGTH_SHORT);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(etc.getActivity(), etc.getResources().getString(R.string.etc_update), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

}
