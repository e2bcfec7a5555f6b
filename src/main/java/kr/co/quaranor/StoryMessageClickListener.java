/*
 * Click handler for the message button on the full story screen. It reads that screen's userIndex,
 * sex and nickname text when tapped.
 */
package kr.co.quaranor;

import android.text.TextUtils;
import android.view.View;

class StoryMessageClickListener implements View.OnClickListener {
	final ActivityStoryView storyView;

	StoryMessageClickListener(ActivityStoryView act) {
		this.storyView = act;
	}

	/**
	 * The message dialog opens only for another user's story. In the Japanese locale it opens only
	 * when that user's sex differs from ours.
	 */
	@Override
	public void onClick(View v) {
		// TextUtils.equals treats two nulls as equal, so a null userIndex counts as the user's own
		// story when BasicInfo.userIndex is also null.
		if (!TextUtils.equals(storyView.userIndex, BasicInfo.userIndex) &&
				(!BasicInfo.isJapaneseLocale() || (BasicInfo.userSex != storyView.sex))) {
			DialogSendMsg msgDialog = new DialogSendMsg(v.getContext());
			msgDialog.showNickAndSex(storyView.userIndex, storyView.nickNameText.getText().toString(), "");
			msgDialog.show();
		}
	}
}
