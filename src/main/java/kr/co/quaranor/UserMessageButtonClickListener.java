/*
 * Click handler tied to one UserItemView. On a click it reads the row's userIndex and sex, plus
 * the nickname and distance texts on screen, and hands them to a new DialogSendMsg.
 */
package kr.co.quaranor;

import android.view.View;

/**
 * Opens the message dialog; it has the same Japanese-locale same-sex rule as the nickname tap.
 */
class UserMessageButtonClickListener implements View.OnClickListener {
	final UserItemView itemView;
	
	UserMessageButtonClickListener(UserItemView itemView) {
		this.itemView= itemView;
	}
	
	public void onClick(View v) {
		// Outside the Japanese locale the sex check is skipped entirely.
		if (!BasicInfo.isJapaneseLocale() || BasicInfo.userSex!= this.itemView.sex) {
	        DialogSendMsg dialog= new DialogSendMsg(itemView.context);
			// The dialog gets the displayed name, sex and age text, not the raw nickname.
			dialog.showNickAndSex(itemView.userIndex, itemView.nickNameView.getText().toString(), itemView.distanceView.getText().toString());
			dialog.show();
		}
	}
}
