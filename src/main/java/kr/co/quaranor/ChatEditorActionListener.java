/*
 * Sends the typed text when the keyboard's editor action fires, choosing the send path by chat
 * type; it returns true for any action, so the event is always consumed.
 */
package kr.co.quaranor;

import android.view.KeyEvent;
import android.widget.TextView;

class ChatEditorActionListener implements TextView.OnEditorActionListener {

    final ActivityChat activity;

    ChatEditorActionListener(ActivityChat chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (activity.chatType == 0) {
            activity.sendChatText();
        } else {
            activity.sendMessage();
        }
        return true;
    }
}
