/*
 * Turns each result message from the board-write screen's background work into a reaction on that
 * screen. Every message first closes the shared progress dialog. Its "cmd" string then picks a
 * branch: a photo upload result either reports an error or starts sending the post, a post result
 * closes the screen or reports failure, a cash result updates the shared balance, and a toast
 * result is shown to the user.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class BoardWriteHandler extends Handler {

    final ActivityBoardWrite activity;

    public BoardWriteHandler(ActivityBoardWrite boardWrite) {
        this.activity = boardWrite;
    }

    @Override
    public void handleMessage(Message msg) {
        String strCmd;
        Bundle bundle;

        // Returning here also skips dismissing the progress dialog, so nothing at all touches a
        // finishing activity.
        if (activity.isFinishing()) {
            // activity is no longer valid, don't do anything!
            return;
        }

        // This runs before the command is read, so every message that reaches this point ends the
        // progress shown for its request, even one with an empty or unknown command.
        BasicInfo.dismissProgress();

        bundle = msg.getData();
        strCmd = bundle.getString("cmd");
        // An empty command is dropped, but only after the progress dialog has already closed.
        if (strCmd.length() == 0)
            return;
        BasicInfo.logDebug("ActivityBoardWrite", "strCmd: '" + strCmd + "'");

        if (strCmd.equals("upload_result")) {
            String strResult = bundle.getString("result");

            if (strResult.equals("upload_fail")) {
                activity.showToast(activity.getResources().getString(R.string.boardwrite_err_photo));
            } else if (strResult.equals("outofmemory")) {
                activity.showToast(activity.getResources().getString(R.string.boardwrite_err_photo_size));
            } else {
                // A new progress dialog covers the second step, sending the post, because the
                // first one was dismissed above.
                BasicInfo.showProgress(activity, activity.getResources().getString(R.string.wait_sending));

                // set last photo name
                if (!BasicInfo.lastPhotoName.equals("GONE")) {
                    // A lastPhotoName of "GONE" is left as it is; any other value takes the
                    // uploaded name.
                    BasicInfo.lastPhotoName = strResult;
                }

                // Any result other than the two error codes is taken to be the stored image name.
                activity.imageName = strResult;
                // sendBoard posts using imageName, so imageName must be assigned first.
                activity.sendBoard(false);
            }
        } else if (strCmd.equals("board_add")) {

            String strResult = bundle.getString("result");
            if (strResult.equals("success")) {
                activity.showToast(activity.getResources().getString(R.string.boardwrite_sent_ok));
                // RESULT_OK tells the calling activity that the post went through before this
                // screen closes.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.showToast(activity.getResources().getString(R.string.boardwrite_sent_fail));
            }

        } else if (strCmd.equals("cash")) {
            String strCash = bundle.getString("result");
            // The result must be decimal digits, e.g. "120" sets the balance to 120; other text
            // makes parseInt throw NumberFormatException.
            BasicInfo.cashBalance = Integer.parseInt(strCash);
        } else if (strCmd.equals("toast")) {
            String strMsg = bundle.getString("result");
            // Only the literal "fail" is replaced, by the login message; any other text is shown
            // exactly as received.
            if (strMsg.equals("fail")) {
                strMsg = activity.getResources().getString(R.string.main_toast_login);
            }
            activity.showToast(strMsg);
        }
    }
}
