/*
 * Opens the same message dialog as a nickname tap, for taps on a grid item's sex/age label. Own
 * posts and, in the Japanese locale, same-sex writers are skipped, and the name passed joins the
 * nickname and the sex/age text, so "abc" and "F 25" give "abc F 25".
 */
package kr.co.quaranor;

import android.view.View;

class SexAgeClickListener implements View.OnClickListener {
    final BoardItemView item;

    SexAgeClickListener(BoardItemView act) {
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
