package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class MsgMultiHandler extends Handler {

	final ActivityMsgMulti activity;
	
	public MsgMultiHandler(ActivityMsgMulti activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		// Progress is dismissed for every message that gets past this check, before the command is
		// read.
		if (activity.isFinishing()) return;
		
		BasicInfo.dismissProgress();

		// 받은 메시지로부터 커맨드를 얻는다.
		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");

		// 커맨드가 없는 경우 종료
		if (strCmd.length() == 0) return;
		
		BasicInfo.logDebug("ActivityMsgMulti", "strCmd: '" + strCmd + "'");
		
		// 인증에러, 업데이트와 같은 기본 처리를 한다. 처리되었으면 더 이상 진행하지 않는다.
		if (BasicInfo.handleResult(activity, strCmd, 
				bundle, 
				activity.getResources().getString(R.string.msgmulti_title))) return;
		
		// Only success finishes the activity. "no_cash" opens the point dialog, and other failures
		// toast and keep the screen open.
		if (strCmd.equals("msg_send")) {
			// 메시지 전송 결과
			if (bundle.getString("result").equals("success")) {
				// 성공시 
				BasicInfo.showToast(activity, activity.getResources().getString(R.string.sendmsg_send_ok));

				// 액티비티를 끝낸다
				activity.finish();
			} else {
				// 보유 캐시 부족
				if (bundle.getString("result").equals("no_cash")) {
					new NoPointDialog(activity).show();
				} else {
					// 전송 실패
					BasicInfo.showToast(activity, activity.getResources().getString(R.string.sendmsg_send_fail));
				}
			}
		} else if (strCmd.equals("cash")) {
			// "cash" only refreshes the point text.
			activity.updatePointText();
		}

	}

}
