/*
 * Handles messages for ActivityUserList, ignoring them once the activity is finishing; only the
 * "toast" command acts.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class UserListHandler extends Handler {

	final ActivityUserList activity;

	public UserListHandler(ActivityUserList activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) return;
		String strCmd;
		Bundle bundle = msg.getData();

		strCmd = bundle.getString("cmd");
		// The bundle must carry "cmd", and "result" for a toast, since both strings are
		// dereferenced; a "fail" result becomes the login message.
		if (strCmd.length() == 0) return;
		BasicInfo.logDebug("ActivityUserList", "strCmd: '" + strCmd + "'");

		if (strCmd.equals("toast")) {
			String strResult;
			strResult = bundle.getString("result");
			if (strResult.equals("fail")) strResult = activity.getResources().getString(R.string.main_toast_login);
			activity.showToast(strResult);
		}
	}
}
