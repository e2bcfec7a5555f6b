/*
 * Posts the current partner to friend_manage.php with friend_type "1", along with the user's index
 * and password, on a new request thread built with chatNetwork; the block and remove listeners use
 * "2" and "0".
 */
package kr.co.quaranor;

import android.view.View;

class FriendLoverClickListener implements View.OnClickListener {

    final ActivityChat activity;

    FriendLoverClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HttpRequestThread requestThread = new HttpRequestThread(activity.chatNetwork, BasicInfo.serverUrl + "friend_manage.php");
        requestThread.addParameter("user_index", BasicInfo.userIndex);
        requestThread.addParameter("user_passwd", BasicInfo.userPassword);
        requestThread.addParameter("friend_index", activity.friendIndex);
        requestThread.addParameter("friend_type", "1");
        requestThread.start();
    }
}
