/*
 * When tapped, this reads the bound UserItemView's userIndex, sex, and displayed nickname and
 * distance texts, and passes them to a new DialogSendMsg.
 */
package kr.co.quaranor;

import android.view.View;

/**
 * Opens the message dialog for the row's user when its nickname is tapped; grid cells only.
 */
class UserNicknameClickListener implements View.OnClickListener {
	final UserItemView itemView;
	
	UserNicknameClickListener(UserItemView itemView) {
		this.itemView= itemView;
	}
	
	public void onClick(View v) {
		// In the Japanese locale, tapping a user of the viewer's own sex does nothing.
		if (!BasicInfo.isJapaneseLocale() || BasicInfo.userSex!= this.itemView.sex) {
	        DialogSendMsg dialog= new DialogSendMsg(this.itemView.context);
			// The texts come from the views at click time, so they match what the row shows at
			// that moment.
			dialog.showNickAndSex(this.itemView.userIndex, this.itemView.nickNameView.getText().toString(), this.itemView.distanceView.getText().toString());
			dialog.show();
		}
	}
}
