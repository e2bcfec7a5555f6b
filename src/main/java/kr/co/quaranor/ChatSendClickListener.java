package kr.co.quaranor;

import android.view.View;

class ChatSendClickListener implements View.OnClickListener {

    final ActivityChat activity;

    ChatSendClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Same routing as the keyboard action: chatType 0 uses sendChatText, any other type uses
        // sendMessage.
        if (activity.chatType == 0) {
            activity.sendChatText();
        } else {
            activity.sendMessage();
        }
    }
}
