/*
 * Click handler bound to one StoryView. At click time it reads the view's writerIndex, sex and
 * displayed texts, and the signed-in user's data from BasicInfo. One branch builds an
 * OkCancelDialog wired to the view's dialogListener and stores it on the view. The other branch
 * opens a DialogSendMsg for the writer.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

/**
 * The same button deletes or sends a message. Own stories and view level 5 or more open the delete
 * confirmation, matching setButton. Others get the message dialog, which the Japanese locale
 * blocks for same-sex writers.
 */
class StoryMessageButtonClickListener implements View.OnClickListener {

	final StoryView storyView;

	StoryMessageButtonClickListener(StoryView storyView) {
		this.storyView = storyView;
	}

	@Override
	public void onClick(View v) {
		if (storyView.writerIndex.equals(BasicInfo.userIndex)
			|| BasicInfo.viewLevel >= 5) {
			// Kept on the view because StoryDeleteListener dismisses it through this field.
			storyView.confirmDialog = new OkCancelDialog(storyView.context);
			storyView.confirmDialog.setTitle(storyView.getResources().getString(R.string.story_delete_title));
			storyView.confirmDialog.setMessage(storyView.getResources().getString(R.string.story_delete_msg));
			storyView.confirmDialog.setOkText(storyView.getResources().getString(R.string.story_delete_btn_ok));
			storyView.confirmDialog.setListener(storyView.dialogListener);
			storyView.confirmDialog.show();
		} else {
			// This return shows no dialog and no notice, so the tap simply does nothing.
			if (BasicInfo.isJapaneseLocale() && BasicInfo.userSex == storyView.sex) {
				return;
			}
			DialogSendMsg dialog = new DialogSendMsg(storyView.context);
			dialog.showNickAndSex(storyView.writerIndex, storyView.nickNameView.getText().toString(), storyView.distanceView.getText().toString());
			dialog.show();
		}
	}

}
