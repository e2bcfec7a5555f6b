/*
 * Handles the chat copy popup: its copy button puts the text held in pendingText on the clipboard,
 * and any button then closes the popup.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class ChatCopyPopupListener implements ChatPopupListener {

    final ActivityChat activity;

    ChatCopyPopupListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onCopyClicked(View view) {
        switch (view.getId()) {
            case R.id.btnDlgChatPopupCopy:
                BasicInfo.copyToClipboard(activity, activity.pendingText);
                break;

            default:
                break;
        }
        activity.copyPopupDialog.dismiss();
    }
}
