/*
 * Reads the tapped StoryView's writer index, sex and shown texts when tapped. It builds one label
 * from the nickname and the sex/age text, then opens DialogSendMsg with that label and the
 * distance text.
 */
package kr.co.quaranor;

import android.view.View;

/**
 * Grid nickname click opens the message dialog for the writer. It does nothing on the user's own
 * story, or in the Japanese locale when the writer has the user's sex.
 */
class StoryNicknameClickListener implements View.OnClickListener {

	final StoryView storyView;

	StoryNicknameClickListener(StoryView storyView) {
		this.storyView = storyView;
	}

	@Override
	public void onClick(View v) {
		if (storyView.writerIndex.equals(BasicInfo.userIndex)
			|| (BasicInfo.isJapaneseLocale() && BasicInfo.userSex == storyView.sex)) {
			return;
		}

		String nick = storyView.nickNameView.getText().toString();
		// The dialog shows the nickname and the sex/age text joined by one space.
		if (storyView.sexAgeView != null) {
			// For example, "abc" and "F 25" give "abc F 25". With no sexAgeView, only "abc" is
			// passed.
			nick += " " + storyView.sexAgeView.getText().toString();
		}

		DialogSendMsg dialog = new DialogSendMsg(storyView.context);
		dialog.showNickAndSex(storyView.writerIndex, nick, storyView.distanceView.getText().toString());
		dialog.show();
	}

}
