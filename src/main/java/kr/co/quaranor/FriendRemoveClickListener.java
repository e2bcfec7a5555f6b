/*
 * Posts the current partner to friend_manage.php with friend_type "0", along with the user's index
 * and password, on a new request thread built with chatNetwork for each click; the lover and block
 * listeners use "1" and "2".
 */
package kr.co.quaranor;

import android.view.View;

class FriendRemoveClickListener implements View.OnClickListener {

    final ActivityChat activity;

    FriendRemoveClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HttpRequestThread requestThread = new HttpRequestThread(activity.chatNetwork, BasicInfo.serverUrl + "friend_manage.php");
        requestThread.addParameter("user_index", BasicInfo.userIndex);
        requestThread.addParameter("user_passwd", BasicInfo.userPassword);
        requestThread.addParameter("friend_index", activity.friendIndex);
        requestThread.addParameter("friend_type", "0");
        requestThread.start();
    }
}
