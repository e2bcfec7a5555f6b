/*
 * Opens a message dialog to a grid item's writer when the nickname is tapped, skipping the
 * viewer's own posts and, in the Japanese locale, writers of the viewer's own sex. The name passed
 * joins the nickname and the sex/age text with a space.
 */
package kr.co.quaranor;

import android.view.View;

class NicknameClickListener implements View.OnClickListener {
    final BoardItemView item;

    NicknameClickListener(BoardItemView act) {
        this.item = act;
    }

    @Override
    public void onClick(View v) {
        String strName = "";

        if (this.item.writerIndex.equals(BasicInfo.userIndex))
            return;

        if (BasicInfo.isJapaneseLocale() && BasicInfo.userSex == this.item.sex)
            return;


        strName = this.item.nickName.getText().toString();
        if (this.item.sexAge != null)
            strName = strName + " " + this.item.sexAge.getText().toString();

        DialogSendMsg dialog = new DialogSendMsg(item.context);
        dialog.showNickAndSex(this.item.writerIndex, strName, this.item.distance.getText().toString());
        dialog.show();
    }
}
