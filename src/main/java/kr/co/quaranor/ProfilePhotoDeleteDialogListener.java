/*
 * Deletes the profile photo when confirmDialog's OK is pressed. It starts an HttpRequestThread to
 * image_del.php with the user's credentials, and the reply goes to activity.responseHandler.
 * Without waiting for that reply, it resets photoView to the no_image drawable, sets
 * BasicInfo.photoName to "none" and shows a toast. Any button then dismisses confirmDialog.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class ProfilePhotoDeleteDialogListener implements DialogButtonListener {
    final ActivityProfile activity;

    ProfilePhotoDeleteDialogListener(ActivityProfile act) {
        activity = act;
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btnDlgOkCancelOk :
                HttpRequestThread thread = new HttpRequestThread(activity.responseHandler, BasicInfo.imageServerUrl + "image_del.php");
                thread.addParameter("user_index", BasicInfo.userIndex);
                thread.addParameter("user_passwd", BasicInfo.userPassword);
                thread.addParameter("image_type", "profile");
                thread.addParameter("update_db", "1");
                thread.start();

                activity.photoView.setDefaultImageResId(R.drawable.no_image);
                activity.photoView.setImageUrl(null, null);

                // "none" is the value that ProfilePhotoLongClickListener and
                // ProfilePhotoTouchListener test to treat the user as having no photo.
                BasicInfo.photoName = "none";
                Toast toast = Toast.makeText(v.getContext(), activity.getResources().getString(R.string.profile_photo_delete_ok), Toast.LENGTH_SHORT);
                toast.show();
                break;
        }
        activity.confirmDialog.dismiss();
    }
}
