/*
 * Applies background results to ActivityPicture on this Handler's Looper thread. Each message's
 * Bundle carries a "cmd" string that selects the action. "get_image" shows the bitmap, stores it
 * in BasicInfo.httpStack under picturePath and reveals the save button when saveEnabled is set.
 * "toast" shows a result text, swapping "fail" for the login string.
 */
package kr.co.quaranor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import kr.co.quaranor.love.R;

public class PictureHandler extends Handler {
    final ActivityPicture activity;

    public PictureHandler(ActivityPicture act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        // Results that arrive after the screen has begun finishing are dropped before any view is
        // touched.
        if (activity.isFinishing()) {
            return;
        }
        BasicInfo.dismissProgress();
        Bundle bundle = msg.getData();

        String strCmd = bundle.getString("cmd");
        if (strCmd.length() == 0) {
            return;
        }
        BasicInfo.logDebug("ActivityPicture", "strCmd: '" + strCmd + "'");

        if (strCmd.equals("get_image")) {
            activity.bitmap = (Bitmap) bundle.getParcelable("image");

            activity.imageView.setImageBitmap(activity.bitmap);
            activity.fromCache = BasicInfo.httpStack.put(activity.picturePath, activity.bitmap);

            if (activity.saveEnabled) {
                activity.saveButton.setVisibility(View.VISIBLE);
            }

        } else if (strCmd.equals("toast")) {
            String strResult = bundle.getString("result");
            if (strResult.equals("fail")) {
                strResult = activity.getResources().getString(R.string.main_toast_login);
            }
            activity.showToast(strResult);
        }
    }
}
