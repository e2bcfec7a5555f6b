/*
 * Dispatches clicks in the chat partner popup to ActivityChat. Some buttons open another dialog or
 * start a media pick. The others send an HTTP request about activity.friendIndex, and the reply is
 * handled by activity.chatNetwork. The listener keeps no state of its own; it reads friendIndex,
 * nickName, chatType, sex and age from the activity at click time, so these must be set before the
 * popup is shown.
 */
package kr.co.quaranor;

import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.quaranor.love.R;

/**
 * Handles the user popup's buttons. Every click, including an unknown id, ends by dismissing
 * userPopupDialog.
 */
class ChatUserPopupListener implements PopupClickListener {

    final ActivityChat activity;

    ChatUserPopupListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupClick(View view) {
        switch (view.getId()) {
            // This button only opens the profile dialog; nothing is sent.
            case R.id.btnDlgUserPopupMsg:
                activity.showProfileDialog();
                break;

            case R.id.btnDlgUserPopupPhoto: {
                // Keep 100 and 101 distinct, since they are all that tells photo and camera
                // requests apart.
                activity.checkPermissionsAndPick(100);
            }
            break;

            case R.id.btnDlgUserPopupCamera: {
                activity.checkPermissionsAndPick(101);
            }
            break;

            // Each case body is wrapped in braces, so a later case can declare its own local
            // requestThread.
            case R.id.btnDlgUserPopupVideo: {
                // The reply arrives at chatNetwork, not here.
                HttpRequestThread requestThread = new HttpRequestThread(activity.chatNetwork, BasicInfo.serverUrl + "user_info.php");

                requestThread.addParameter("user_index", BasicInfo.userIndex);
                requestThread.addParameter("user_passwd", BasicInfo.userPassword);
                requestThread.addParameter("user_index_to", activity.friendIndex);
                // The app version is sent as text, and the what value video_version selects the
                // kind of info asked of user_info.php.
                requestThread.addParameter("version", String.valueOf(BasicInfo.appVersion));
                requestThread.addParameter("what", "video_version");
                requestThread.start();
            }
            break;

            // Block and lover use the same endpoint and parameters and differ only in friend_type,
            // so a change to one request should be mirrored in the other.
            case R.id.btnDlgUserPopupBlock: {
                HttpRequestThread requestThread = new HttpRequestThread(activity.chatNetwork, BasicInfo.serverUrl + "friend_manage.php");
                requestThread.addParameter("user_index", BasicInfo.userIndex);
                requestThread.addParameter("user_passwd", BasicInfo.userPassword);
                requestThread.addParameter("friend_index", activity.friendIndex);
                // The same friend_type "2" is sent by the block button; the lover buttons send
                // "1".
                requestThread.addParameter("friend_type", "2");
                requestThread.start();
            }
            break;

            case R.id.btnDlgUserPopupReport: {
                String myNickName = null;
                String partnerNickName = null;

                // Both nicknames are URL-encoded as UTF-8. If encoding fails, a name stays null
                // and no report is sent.
                try {
                    myNickName = URLEncoder.encode(BasicInfo.nickname, "UTF-8");
                    // The partner's name is encoded too, so spaces and non-ASCII letters survive
                    // form encoding; for example, a space becomes '+'.
                    partnerNickName = URLEncoder.encode(activity.nickName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (myNickName != null && partnerNickName != null) {
                    HttpRequestThread requestThread = new HttpRequestThread(activity.chatNetwork, BasicInfo.serverUrl + "report.php");

                    requestThread.addParameter("user_index", BasicInfo.userIndex);
                    requestThread.addParameter("user_passwd", BasicInfo.userPassword);
                    // "nickname" carries the user's own name and "nickname_bad" carries the
                    // partner's.
                    requestThread.addParameter("nickname", myNickName);
                    // "where" carries the chat type the report was made from.
                    requestThread.addParameter("where", String.valueOf(activity.chatType));
                    // The partner's index goes in user_index_bad; the board report puts a post
                    // index in this same field.
                    requestThread.addParameter("user_index_bad", activity.friendIndex);
                    requestThread.addParameter("nickname_bad", partnerNickName);
                    requestThread.start();
                }
            }
            break;

            case R.id.btnDlgUserPopupLover: {
                HttpRequestThread requestThread = new HttpRequestThread(activity.chatNetwork, BasicInfo.serverUrl + "friend_manage.php");
                requestThread.addParameter("user_index", BasicInfo.userIndex);
                requestThread.addParameter("user_passwd", BasicInfo.userPassword);
                requestThread.addParameter("friend_index", activity.friendIndex);
                requestThread.addParameter("friend_type", "1");
                requestThread.start();
            }
            break;

            // giftPointDialog is replaced on every click, so the activity no longer refers to a
            // dialog from an earlier click.
            case R.id.btnDlgUserPopupPoint:
                // Amount 0 means no preset, unlike the fixed 50, 100 and 200 buttons.
                activity.giftPointDialog = new GiftPointDialog(activity, null, 0);
                // Recipient and listener are set before show, so the dialog is complete when it
                // appears.
                activity.giftPointDialog.setRecipient(activity.friendIndex, activity.nickName, activity.sex, activity.age);
                activity.giftPointDialog.setListener(activity.giftPointListener);
                activity.giftPointDialog.show();
                break;
            default:
                break;
        }
        // userPopupDialog must already be set when this listener fires.
        activity.userPopupDialog.dismiss();
    }
}
