/*
 * Relays a push message intent, after checking its action, to two app broadcasts, the message
 * action and the chat action, each carrying cmd gcm_msg and the same sender and message extras.
 * Missing extras get defaults: sex 0, age 20, type 1, is_image 0 and timestamp 0, while string
 * extras stay null. Both broadcasts are sent whether or not a screen is visible.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String strSenderIndex;
        String strSenderName;
        String strSenderPhoto;
        int nSenderSex;
        int nSenderAge;
        String strDate;
        int nMsgType;
        int nIsImage;
        String strMsg;
        int nTimestamp;

        String action = intent.getAction();
        // Intents with any other action are ignored.
        if (!action.equals(BasicInfo.actionGcmReceiver))
            return;

        strSenderIndex = intent.getStringExtra("user_index");
        strSenderName = intent.getStringExtra("nick_name");
        nSenderSex = intent.getIntExtra("sex", 0);
        nSenderAge = intent.getIntExtra("age", 20);
        strSenderPhoto = intent.getStringExtra("photo_name");
        strDate = intent.getStringExtra("date");
        nMsgType = intent.getIntExtra("type", 1);
        nIsImage = intent.getIntExtra("is_image", 0);
        strMsg = intent.getStringExtra("content");
        // timestamp is read as an int, so the sender must put it as an int extra; an extra of
        // another type yields the default 0.
        nTimestamp = intent.getIntExtra("timestamp", 0);

        if (BasicInfo.visibleScreenCount > 0) {
            BasicInfo.openChatUserIndex.length();
        }

        // The two intents differ only in action, so an extra added to one must be added to the
        // other to keep their receivers in step.
        Intent msgIntent = new Intent(BasicInfo.actionMsgMessage);
        msgIntent.putExtra("cmd", "gcm_msg");
        msgIntent.putExtra("user_index", strSenderIndex);
        msgIntent.putExtra("nick_name", strSenderName);
        msgIntent.putExtra("sex", nSenderSex);
        msgIntent.putExtra("age", nSenderAge);
        msgIntent.putExtra("photo_name", strSenderPhoto);
        msgIntent.putExtra("date", strDate);
        msgIntent.putExtra("type", nMsgType);
        msgIntent.putExtra("is_image", nIsImage);
        msgIntent.putExtra("content", strMsg);
        msgIntent.putExtra("timestamp", nTimestamp);
        context.sendBroadcast(msgIntent);

        Intent chatIntent = new Intent(BasicInfo.actionChatMessage);
        chatIntent.putExtra("cmd", "gcm_msg");
        chatIntent.putExtra("user_index", strSenderIndex);
        chatIntent.putExtra("nick_name", strSenderName);
        chatIntent.putExtra("sex", nSenderSex);
        chatIntent.putExtra("age", nSenderAge);
        chatIntent.putExtra("photo_name", strSenderPhoto);
        chatIntent.putExtra("date", strDate);
        chatIntent.putExtra("type", nMsgType);
        chatIntent.putExtra("is_image", nIsImage);
        chatIntent.putExtra("content", strMsg);
        chatIntent.putExtra("timestamp", nTimestamp);
        context.sendBroadcast(chatIntent);

        BasicInfo.logDebug("BroadcastReceiverMain", "GCM 메시지가 수신되었숨.");
    }
}
