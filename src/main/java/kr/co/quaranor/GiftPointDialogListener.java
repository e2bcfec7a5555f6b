/*
 * Receives the gift dialog's button press together with the chosen point amount. On OK it shows a
 * progress dialog and sends the gift to the current partner through gift_point.php, marked as
 * coming from the chat. Any button then closes the dialog kept in giftPointDialog.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class GiftPointDialogListener implements GiftPointListener {

    final ActivityChat activity;

    GiftPointDialogListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onGiftConfirmed(View view, int points) {
        switch (view.getId()) {
            case R.id.btnDlgGiftPointOk:
                BasicInfo.showProgress(activity, activity.getResources().getString(R.string.wait_wait));

                HttpRequestThread requestThread = new HttpRequestThread(activity.chatNetwork, BasicInfo.serverUrl + "gift_point.php");
                requestThread.addParameter("user_index", BasicInfo.userIndex);
                requestThread.addParameter("user_passwd", BasicInfo.userPassword);
                requestThread.addParameter("user_index_to", activity.friendIndex);
                // The amount is sent as decimal text, e.g. 100 points becomes "100".
                requestThread.addParameter("amount", String.valueOf(points));
                requestThread.addParameter("where", "chat");
                requestThread.start();
                break;
            default:
                break;
        }
        activity.giftPointDialog.dismiss();
    }
}
