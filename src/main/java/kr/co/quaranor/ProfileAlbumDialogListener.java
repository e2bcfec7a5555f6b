/*
 * Reads the signed-in user's fields from BasicInfo and passes them to ActivityAlbum as extras.
 * userAge is recomputed from userBirthday first, so the album receives a current age.
 * photoPromptDialog is dismissed after any button, including after ActivityAlbum has been started
 * in the Thai branch.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

/**
 * Buttons of photoPromptDialog. Cancel closes the profile screen. OK opens the album in the Thai
 * locale and the photo permission request elsewhere.
 */
class ProfileAlbumDialogListener implements DialogButtonListener {
    final ActivityProfile activity;

    ProfileAlbumDialogListener(ActivityProfile act) {
        activity = act;
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btnDlgOkCancelCancel :
                activity.finish();
                break;

            case R.id.btnDlgOkCancelOk :
                if (BasicInfo.isThaiLocale()) {
                    BasicInfo.userAge = BasicInfo.calculateAge(BasicInfo.userBirthday);
                    Intent intent = new Intent(v.getContext(), ActivityAlbum.class);
                    intent.putExtra("user_index", BasicInfo.userIndex);
                    intent.putExtra("nick_name", BasicInfo.nickname);
                    intent.putExtra("user_sex", BasicInfo.userSex);
                    intent.putExtra("user_age", BasicInfo.userAge);
                    intent.putExtra("photo_name", BasicInfo.photoName);
                    // The "first" extra is what sets this album start apart from the one in
                    // ProfilePhotoTouchListener, which sends the same fields without it.
                    intent.putExtra("first", "1");
                    activity.startActivity(intent);
                    // This break skips the permission request, so only one of the two OK paths
                    // runs.
                    break;
                }
                activity.requestPhotoPermission(100);
                break;

            default :
                break;
        }
        activity.photoPromptDialog.dismiss();
    }
}
