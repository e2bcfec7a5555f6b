/*
 * Posts the current partner to friend_manage.php with friend_type "2", along with the user's index
 * and password, on a new request thread for each click. The lover and remove listeners differ only
 * in this type.
 */
package kr.co.quaranor;

import android.view.View;

class FriendBlockClickListener implements View.OnClickListener {

    final ActivityChat activity;

    FriendBlockClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HttpRequestThread requestThread = new HttpRequestThread(activity.chatNetwork, BasicInfo.serverUrl + "friend_manage.php");
        requestThread.addParameter("user_index", BasicInfo.userIndex);
        requestThread.addParameter("user_passwd", BasicInfo.userPassword);
        requestThread.addParameter("friend_index", activity.friendIndex);
        requestThread.addParameter("friend_type", "2");
        requestThread.start();
    }
}
