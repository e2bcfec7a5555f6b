/*
 * Handles the story delete dialog: OK starts a background story_del.php request with the user's
 * credentials and the story index, then broadcasts a "story_del" command carrying that index;
 * every button, OK or not, dismisses storyView.confirmDialog.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

class StoryDeleteListener implements DialogButtonListener {

	final StoryView storyView;

	StoryDeleteListener(StoryView storyView) {
		this.storyView = storyView;
	}

	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
			case R.id.btnDlgOkCancelOk:
				HttpRequestThread t = new HttpRequestThread(null, BasicInfo.serverUrl + "story_del.php");
				t.addParameter("user_index", BasicInfo.userIndex);
				t.addParameter("user_passwd", BasicInfo.userPassword);
				t.addParameter("story_index", storyView.storyIndex);
				// Same view-level threshold at which StoryView.setButton offers deletion of other
				// users' stories.
				if (BasicInfo.viewLevel >= 5) {
					t.addParameter("view", String.valueOf(BasicInfo.viewLevel));
				}
				t.start();

				// The broadcast goes out right after the request starts, without waiting for the
				// server's reply.
				Intent intent = new Intent(BasicInfo.actionStoryMessage);
				intent.putExtra("cmd", "story_del");
				intent.putExtra("param", storyView.storyIndex);
				storyView.context.sendBroadcast(intent);

				break;
			default:
				break;
		}

		storyView.confirmDialog.dismiss();
	}

}
