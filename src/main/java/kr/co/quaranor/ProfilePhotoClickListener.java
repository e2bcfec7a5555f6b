package kr.co.quaranor;

import android.view.View;
import android.widget.Toast;

import kr.co.quaranor.love.R;

/**
 * Change-photo button. A user with no userIndex is told to finish the profile first. Others go to
 * the photo permission request with code 100.
 */
class ProfilePhotoClickListener implements View.OnClickListener {
    final ActivityProfile activity;

    ProfilePhotoClickListener(ActivityProfile act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        if (BasicInfo.userIndex.length() <= 0) {
            Toast.makeText(view.getContext(), activity.getResources().getString(R.string.profile_after_profile), Toast.LENGTH_SHORT).show();
        } else {
            activity.requestPhotoPermission(100);
        }
    }
}
