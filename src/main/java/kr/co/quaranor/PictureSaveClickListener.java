/*
 * Handles the save button on the picture screen: shows a saving progress dialog, then starts
 * PictureSaveThread so saveBitmapToFile runs off the UI thread.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class PictureSaveClickListener implements View.OnClickListener {
    final ActivityPicture activity;

    PictureSaveClickListener(ActivityPicture act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        BasicInfo.showProgress(view.getContext(), activity.getResources().getString(R.string.wait_saving));

        PictureSaveThread thread = new PictureSaveThread(this);
        thread.start();
    }
}
