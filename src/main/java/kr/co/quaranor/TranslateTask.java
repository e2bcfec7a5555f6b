/*
 * Runs the call on text off the UI thread and posts its result to ActivityChat's chatNetwork under
 * cmd translate, together with the index given to setRequest.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Message;

class TranslateTask implements Runnable {

	final ActivityChat activity;
	int index;
	String text;

	TranslateTask(ActivityChat chatActivity) {
		activity = chatActivity;
	}

	/**
	 * Must be called before run, because run reads these fields when it executes.
	 */
	public void setRequest(int chatIndex, String chatText) {
		index = chatIndex;
		text = chatText;
	}

	@Override
	public void run() {
		try {
			String result = com.a.a.b.a.a(text, com.a.a.a.a.AUTO_DETECT, com.a.a.a.a.KOREAN);
			Message msg = activity.chatNetwork.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("cmd", "translate");
			bundle.putInt("index", index);
			bundle.putString("result", result);
			msg.setData(bundle);
			activity.chatNetwork.sendMessage(msg);
		} catch (Exception e) {
			// On an exception no message is posted, so the progress indicator is hidden here
			// instead.
			BasicInfo.dismissProgress();
			e.printStackTrace();
		}
	}
}
