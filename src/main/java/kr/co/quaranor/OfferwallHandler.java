/*
 * Applies replies posted as Bundles keyed by "cmd": "cash" replaces BasicInfo.cashBalance with the
 * parsed "result", "msgbox" shows a non-null result in a dialog on the manager's activity, and
 * "toast" shows it as a toast. The no-argument super() binds it to the Looper of the thread that
 * constructs it.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class OfferwallHandler extends Handler {

	final TapjoyOfferwallManager manager;

	public OfferwallHandler(TapjoyOfferwallManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message m) {
		Bundle b = m.getData();
		String strCmd = b.getString("cmd");

		if (strCmd.length() == 0)
			return;

		BasicInfo.logDebug("TapjoyOfferwallManager", "strCmd: '" + strCmd + "'");

		if (strCmd.equals("cash")) {
			String s = b.getString("result");
			BasicInfo.cashBalance = Integer.parseInt(s);
		} else if (strCmd.equals("msgbox")) {
			String msg = b.getString("result");
			if (msg != null) {
				BasicInfo.showMessageDialog(manager.activity, manager.activity.getResources().getString(R.string.bill_title), msg);
			}
		} else if (strCmd.equals("toast")) {
			String msg = b.getString("result");
			// The literal "fail" is swapped for the localized login prompt; any other text is
			// shown as sent.
			if (msg.equals("fail")) {
				msg = manager.activity.getResources().getString(R.string.main_toast_login);
			}
			manager.showToast(msg);
		}
	}

}
