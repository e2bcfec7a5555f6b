/*
 * A timer task that resends the socket "read" report for the partner on each run, and cancels
 * refreshTimer once sendMessage returns true.
 */
package kr.co.quaranor;

import java.util.TimerTask;

class MessageReadTask extends TimerTask {

    final ActivityChat activity;

    MessageReadTask(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (MainActivity.sendMessage(null, "read " + activity.friendIndex + "\n")) {
            activity.refreshTimer.cancel();
        }
    }
}
