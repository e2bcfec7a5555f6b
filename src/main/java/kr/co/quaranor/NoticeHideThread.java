/*
 * Counts i from 24 down to 0 in half-second steps, 25 steps in all, and in each of the last 11
 * posts a notice_disapear message to chatNetwork so that ChatHandler toggles the notice.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Message;

class NoticeHideThread extends Thread {

	final ActivityChat activity;

	NoticeHideThread(ActivityChat activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();

		int i, second = 24;
		String result;
		Bundle bundle;
		Message msg;

		for (i = second; i >= 0; i--) {
			// Checked once per step, so a finishing activity stops the thread within about one
			// sleep.
			if (activity.isFinishing())
				return;

			// For i from 10 down to 0, even i posts gone and odd i posts visible, so the run ends
			// at i 0 with gone.
			if (i <= 10) {
				// 0.5초마다 한번씩 Visibility 를 번갈아 설정한다.
				// 커맨드 "notice_disapear" 메시지를 보낸다.
				msg = activity.chatNetwork.obtainMessage();
				bundle = new Bundle();
				bundle.putString("cmd", "notice_disapear");
				if (i % 2 == 0) {
					result = "gone";
				} else {
					result = "visible";
				}
				bundle.putString("result", result);
				msg.setData(bundle);
				activity.chatNetwork.sendMessage(msg);
			}

			try {
				// 0.5초마다 반복
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
