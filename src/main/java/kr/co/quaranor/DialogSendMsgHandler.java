/*
 * Receives the HTTP replies for DialogSendMsg and acts on that dialog. Generic results go to
 * BasicInfo.handleResult with the title matching the send mode; then "msg_send" shows success,
 * opens NoPointDialog on "no_cash", or shows a failure toast. Replies are dropped once the
 * dialog's context has been cleared in onStop.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class DialogSendMsgHandler extends Handler {
	final DialogSendMsg dialog;
	
	public DialogSendMsgHandler(DialogSendMsg dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		BasicInfo.dismissProgress();
		
		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");
		if( strCmd.length()==0 || dialog.context==null ) return;
		BasicInfo.logDebug("DialogSendMsg", "strCmd: '" + strCmd + "'");
		
		// 여기에 리액션을 별도 추가.
		if (dialog.isMulti) {
			if (BasicInfo.handleResult(dialog.context, strCmd, bundle, dialog.context.getResources().getString(R.string.msgmulti_title)))
				return;
		} else {
			if (BasicInfo.handleResult(dialog.context, strCmd, bundle, dialog.context.getResources().getString(R.string.sendmsg_title)))
				return;
		}
		
		if (strCmd.equals("msg_send")) {
			// Success and no_cash both close the dialog; any other result keeps it open so the
			// user can try again.
			if (bundle.getString("result").equals("success")) {
				dialog.showToast(dialog.context.getResources().getString(R.string.sendmsg_send_ok));
				dialog.dismiss();
			} else if (bundle.getString("result").equals("no_cash")) {
				new NoPointDialog(dialog.context).show();
				dialog.dismiss();
			} else {
				dialog.showToast(dialog.context.getResources().getString(R.string.sendmsg_send_fail));
			}
		} else if (strCmd.equals("cash")) {
			// 다중발송 포인트 설정
			if (dialog.isMulti) {
				// Only for multi-send, a "cash" reply broadcasts set_point on
				// BasicInfo.actionMsgMultiMessage so a receiver can refresh the point display.
				Intent intent = new Intent(BasicInfo.actionMsgMultiMessage);
				intent.putExtra("cmd", "set_point");
				intent.putExtra("param", "set_point");
				dialog.context.sendBroadcast(intent);
			}
		} else if (strCmd.equals("msgbox")) {
			dialog.dismiss();
		} 
	}
}
