/*
 * Broadcast receiver that dispatches on the "cmd" extra. It can show a toast, register a changed
 * push id with the server, bump the unread badge, refresh the tab texts, or finish the main
 * activity.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class CommandReceiver extends BroadcastReceiver {
	final MainActivity activity;

	CommandReceiver(MainActivity a) {
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent i) {
		String strCmd = i.getExtras().getString("cmd");
		if (strCmd.equals("toast")) {
			Toast.makeText(context, i.getExtras().getString("message"),
					Toast.LENGTH_SHORT).show();
		} else if (strCmd.equals("reg_id")) {
			String strRegId = i.getExtras().getString("id");
			// An unchanged id sends no request.
			if (BasicInfo.regId.equals(strRegId))
				return;
			// Request
			HttpRequestThread requestTask = new HttpRequestThread(MainActivity.connectionHost, new StringBuilder(String
					.valueOf(BasicInfo.serverUrl)).append("new_reg_id.php")
					.toString());
			// Posts the new id, user index and password to new_reg_id.php on a background thread,
			// and the reply goes to the static connection handler.
			requestTask.addParameter("user_index", BasicInfo.userIndex);
			requestTask.addParameter("user_passwd", BasicInfo.userPassword);
			requestTask.addParameter("reg_id", strRegId);
			requestTask.start();
		} else if (strCmd.equals("unread_add")) {
			activity.unreadCount++;
			activity.updateUnreadBadge();
		} else if (strCmd.equals("locale_changed")) {
			activity.refreshTabTexts();
		} else if (strCmd.equals("finish")) {
			activity.finish();
		}
	}
}
