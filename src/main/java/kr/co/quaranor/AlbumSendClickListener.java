/*
 * Opens a message dialog addressed to the user whose album is shown, reading that user's index,
 * nickname, sex and age from the ActivityAlbum when the click happens.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class AlbumSendClickListener implements View.OnClickListener {
    final ActivityAlbum album;

    AlbumSendClickListener(ActivityAlbum act) {
        this.album = act;
    }

    @Override
    public void onClick(View v) {
        DialogSendMsg dialog = null;

        // Only the album send button is handled; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.btnAlbumSendMsg:
                dialog = new DialogSendMsg(v.getContext());
                dialog.showTargetInfo(this.album.userIndex, this.album.nickName, this.album.userSex, this.album.userAge);
                dialog.show();
                break;
        }
    }
}
