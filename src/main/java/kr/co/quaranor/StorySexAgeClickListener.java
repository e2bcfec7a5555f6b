/*
 * When the sex/age text of a grid story is tapped, this opens DialogSendMsg with the writer's
 * index, the combined nickname and sex/age label, and the distance. All of these are read from the
 * StoryView at that moment.
 */
package kr.co.quaranor;

import android.view.View;

/**
 * Grid sex/age click; same rules and dialog as the nickname click.
 */
class StorySexAgeClickListener implements View.OnClickListener {

	final StoryView storyView;

	StorySexAgeClickListener(StoryView storyView) {
		this.storyView = storyView;
	}

	@Override
	public void onClick(View v) {
		// writerIndex is the receiver of equals here, so it must be non-null when the view is
		// tapped.
		if (storyView.writerIndex.equals(BasicInfo.userIndex)
			|| (BasicInfo.isJapaneseLocale() && BasicInfo.userSex == storyView.sex)) {
			return;
		}

		String nick = storyView.nickNameView.getText().toString();
		// Nickname and sex/age are joined by one space.
		if (storyView.sexAgeView != null) {
			nick += " " + storyView.sexAgeView.getText().toString();
		}

		DialogSendMsg dialog = new DialogSendMsg(storyView.context);
		dialog.showNickAndSex(storyView.writerIndex, nick, storyView.distanceView.getText().toString());
		dialog.show();
	}

}
