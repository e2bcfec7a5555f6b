/*
 * Receives broadcasts for an open chat screen and applies each one to its list. The "cmd" extra
 * picks the action. Socket chat lines are parsed from "param" and added. Read receipts mark the
 * partner's rows as read. A login finish closes a chatType 0 screen. A push message from the
 * current partner is added and reported as read both over the socket and to the server. Rows from
 * the socket and rows from push get negative timestamps from two separate ranges, both derived
 * from the adapter count.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class ChatBroadcastReceiver extends BroadcastReceiver {

    final ActivityChat activity;

    ChatBroadcastReceiver(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent msgIntent) {
        // "cmd" must be present, since it is dereferenced with equals below; the "read" and
        // "finish" branches also dereference "param".
        String strCmd = msgIntent.getExtras().getString("cmd");
        String strParam = msgIntent.getExtras().getString("param");
        boolean with_photo = false;

        if (strCmd.equals("say") || strCmd.equals("say_img")) {
            if (strCmd.equals("say_img"))
                with_photo = true;
            //
            //  Chat message
            //
            String user_index, content;
            String chatDate;

            // The parameter is space-separated: user index, year, month, day, hour, minute and
            // second, then the message text, which may itself contain spaces.
            String[] fields = strParam.split(" ");

            // A line with fewer than eight fields adds no row.
            int nFields = 8;
            if (nFields <= fields.length) {
                int i;
                int nYear, nMonth, nDay, nHour, nMinute, nSecond;
                int nIndex = 0;

                user_index = fields[nIndex++];
                nYear = Integer.parseInt(fields[nIndex++]);
                nMonth = Integer.parseInt(fields[nIndex++]);
                nDay = Integer.parseInt(fields[nIndex++]);
                nHour = Integer.parseInt(fields[nIndex++]);
                nMinute = Integer.parseInt(fields[nIndex++]);
                nSecond = Integer.parseInt(fields[nIndex++]);
                // The eighth field starts the content, and the loop below joins every later field
                // back on with a single space, e.g. a line ending in the fields "hi" and "there"
                // gives the content "hi there".
                content = fields[nIndex++];

                for (i = nIndex; i < fields.length; i++) {
                    content = content + " " + fields[i];
                }

                // Month, day and time parts are zero-padded to two digits, e.g. month 3 and minute
                // 5 print as 03 and 05.
                chatDate = String.format("%d/%02d/%02d %02d:%02d:%02d", nYear, nMonth, nDay, nHour, nMinute, nSecond);

                // The adapter count serves as the timestamp, so it grows with every added row.
                // Counted from Integer.MIN_VALUE, it stays below 0, so ChatImageView caches no room
                // picture under a conversation row's name, and below the push rows' stamps.
                int new_timestamp = Integer.MIN_VALUE + activity.chatAdapter.getCount();
                // Rows from user index "-1" skip the partner filter and are added as not the
                // user's own, with no photo flag.
                if (user_index.equals("-1")) {
                    activity.addChatMessage(false, new_timestamp, user_index, chatDate, content, 1, 0, 0, false);
                    return;
                }

                // only messages of this conversation's partner or of myself are shown
                if (!user_index.equals(activity.friendIndex) && !user_index.equals(BasicInfo.userIndex)) {
                    return;
                }
                // The image flag is 1 for "say_img" and 0 for "say"; the last argument is true
                // only for the current user's own lines.
                activity.addChatMessage(false, new_timestamp, user_index, chatDate, content, 1, 0, with_photo ? 1 : 0,
                        user_index.equals(BasicInfo.userIndex));
            }
        } else if (strCmd.equals("read")) {
            // Read receipts apply only to chatType 1 and only from this partner. The list is
            // redrawn only if markAllAsRead changed something.
            if (activity.chatType == 1) {
                // The parameter names the user who read the messages; receipts from anyone else
                // are ignored.
                if (strParam.equals(activity.friendIndex)) {
                    if (activity.chatAdapter.markAllAsRead()) {
                        activity.chatAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (strCmd.equals("finish")) {
            // Only chatType 0 screens close here, and only when the parameter is "login"; any
            // other parameter is ignored.
            if (activity.chatType == 0) {
                if (strParam.equals("login")) {
                    Toast.makeText(context, activity.getResources().getString(R.string.chat_close_window), Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }
        } else if (strCmd.equals("gcm_msg")) {

            String strIndexChat = msgIntent.getExtras().getString("user_index");

            // Push messages are ignored on other chat types and when they come from anyone but the
            // open conversation's partner.
            if (activity.chatType == 1) {
                if (strIndexChat.equals(activity.friendIndex) == false) {
                    return;
                }

                String strNickChat = msgIntent.getExtras().getString("nick_name");
                String photoName = msgIntent.getExtras().getString("photo_name");
                // Numeric extras that are missing default to 0 for sex, age, is_image and
                // timestamp, and to 1 for type.
                int sex = msgIntent.getExtras().getInt("sex", 0);
                int age = msgIntent.getExtras().getInt("age", 0);
                String date = msgIntent.getExtras().getString("date");
                int type = msgIntent.getExtras().getInt("type", 1);
                int isImage = msgIntent.getExtras().getInt("is_image", 0);
                String content = msgIntent.getExtras().getString("content");
                int timestamp = msgIntent.getExtras().getInt("timestamp", 0);

                // Counts down from -100, e.g. -105 with five rows, which keeps push items apart
                // from the socket timestamps, which count up from Integer.MIN_VALUE.
                int new_timestamp = -(100 + activity.chatAdapter.getCount());

                activity.addChatMessage(false, new_timestamp, strIndexChat, date, content, 1, type, isImage, false);

                // The partner's message is now on screen, so it is reported as read right away:
                // first as a "read" line over the socket, then to the server below.
                MainActivity.sendMessage(null, "read " + activity.friendIndex + "\n");

                // php msg_read_all
                HttpRequestThread requestThread = new HttpRequestThread(activity.chatNetwork, BasicInfo.serverUrl + "msg_read_all.php");
                requestThread.addParameter("user_index", BasicInfo.userIndex);
                requestThread.addParameter("user_passwd", BasicInfo.userPassword);
                requestThread.addParameter("user_index_from", activity.friendIndex);
                requestThread.start();
            }
        }
    }
}
