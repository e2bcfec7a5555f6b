/*
 * Handles the message button of a board item. For the viewer's own post, or at view level 5 or
 * above, it opens a delete confirmation wired to the item's delete listener; otherwise it opens a
 * message dialog addressed to the writer.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class MessageButtonClickListener implements View.OnClickListener {
    final BoardItemView item;

    MessageButtonClickListener(BoardItemView act) {
        this.item = act;
    }

    @Override
    public void onClick(View v) {
        if (this.item.writerIndex.equals(BasicInfo.userIndex) || BasicInfo.viewLevel >= 5) {
            // The dialog is stored on the item so DeleteDialogClickListener can dismiss it.
            this.item.dialog = new OkCancelDialog(this.item.context);
            this.item.dialog.setTitle(this.item.getResources().getString(R.string.board_delete_talk_title));
            this.item.dialog.setMessage(this.item.getResources().getString(R.string.board_delete_talk_msg));
            this.item.dialog.setOkText(this.item.getResources().getString(R.string.board_delete_talk_btn_ok));
            this.item.dialog.setListener(this.item.deleteListener);
            this.item.dialog.show();
        } else {
            // In the Japanese locale a writer of the viewer's own sex gets no dialog.
            if (BasicInfo.isJapaneseLocale() && BasicInfo.userSex == this.item.sex)
                return;

            DialogSendMsg dialog = new DialogSendMsg(item.context);
            dialog.showNickAndSex(this.item.writerIndex, this.item.nickName.getText().toString(), this.item.distance.getText().toString());
            dialog.show();
        }
    }
}
