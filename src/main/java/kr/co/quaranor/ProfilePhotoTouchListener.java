/*
 * Handles taps on the profile photo. In the Thai locale a tap opens ActivityAlbum with the user's
 * fields, or shows a finish-your-profile toast when userIndex is empty. In other locales it opens
 * ActivityPicture on the photo at "mids" size, passing photoView's current width and height,
 * unless photoName is "none". Before either path, a tap when touchCount is 9 or more and within
 * 500 ms of lastTouchTime turns off both BasicInfo secure-screen flags and clears FLAG_SECURE on
 * this window.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class ProfilePhotoTouchListener implements View.OnClickListener {
    final ActivityProfile activity;

    ProfilePhotoTouchListener(ActivityProfile act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        // Example: with touchCount 9 and lastTouchTime 300 ms ago, touchTime is 300, below 500, so
        // the flags clear and the tap does nothing else.
        if (activity.touchCount >= 9) {
            long touchTime = System.currentTimeMillis() - activity.lastTouchTime;
            if (touchTime < 500) {
                BasicInfo.secureScreen = false;
                BasicInfo.securePictureScreen = false;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                Toast.makeText(v.getContext(), "Profile photo is touched.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Every tap that does not take the early return above resets touchCount to 0.
        if (activity.touchCount > 0) {
            activity.touchCount = 0;
        }

        if (BasicInfo.isThaiLocale()) {
            if (BasicInfo.userIndex.length() <= 0) {
                Toast toast = Toast.makeText(v.getContext(), activity.getResources().getString(R.string.profile_after_profile), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            BasicInfo.userAge = BasicInfo.calculateAge(BasicInfo.userBirthday);
            Intent intent = new Intent(v.getContext(), ActivityAlbum.class);
            intent.putExtra("user_index", BasicInfo.userIndex);
            intent.putExtra("nick_name", BasicInfo.nickname);
            intent.putExtra("user_sex", BasicInfo.userSex);
            intent.putExtra("user_age", BasicInfo.userAge);
            intent.putExtra("photo_name", BasicInfo.photoName);
            activity.startActivity(intent);

        } else {
            if (BasicInfo.photoName.equals("none")) {
                return;
            }

            Intent intent = new Intent(v.getContext(), ActivityPicture.class);
            intent.putExtra("picture_name", BasicInfo.photoName);
            intent.putExtra("size", "mids");
            intent.putExtra("width", activity.photoView.getWidth());
            intent.putExtra("height", activity.photoView.getHeight());
            activity.startActivity(intent);
        }
    }
}
