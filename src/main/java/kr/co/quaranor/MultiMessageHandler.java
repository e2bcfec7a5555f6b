/*
 * Receives reply messages for MultiMessageFragment on the thread that created the handler. It
 * always dismisses the progress indicator first, then acts on the "cmd" value in the message
 * bundle.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class MultiMessageHandler extends Handler {
    final MultiMessageFragment fragment;

    public MultiMessageHandler(MultiMessageFragment fragment) {
        super();
        this.fragment = fragment;
    }
	
	@Override
    public void handleMessage(Message message) {
		BasicInfo.dismissProgress();
		Bundle data = message.getData();
		String strCmd = data.getString("cmd");
		// An empty command does nothing more, but the progress indicator has already been
		// dismissed.
		if(strCmd.length() != 0) {
			BasicInfo.logDebug("FragMsgMulti", "strCmd: '" + strCmd + "'");
			// This if has no braces, so it governs the whole msg_send/cash chain: those branches
			// run only when BasicInfo.handleResult returns false.
			if (!BasicInfo.handleResult(fragment.getActivity(), strCmd, data, fragment.getResources().getString(R.string.msgmulti_title)))
			if(strCmd.equals("msg_send")) {
				if(data.getString("result").equals("success")) {
					BasicInfo.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.sendmsg_send_ok));
				} else if(data.getString("result").equals("no_cash")) {
					NoPointDialog dialog = new NoPointDialog(fragment.getActivity());
					dialog.show();
				} else {
					BasicInfo.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.sendmsg_send_fail));
				}
			}
			else if(strCmd.equals("cash")) {
				fragment.updatePoint();
			}
		}
	}
}
