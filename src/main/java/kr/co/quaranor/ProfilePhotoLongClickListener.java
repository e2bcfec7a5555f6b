/*
 * On a long press of the profile photo, shows a delete confirmation when the user has a photo,
 * except in the Thai locale. The dialog's buttons are handled by activity.photoDialogListener.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class ProfilePhotoLongClickListener implements View.OnLongClickListener {
    final ActivityProfile activity;

    ProfilePhotoLongClickListener(ActivityProfile act) {
        activity = act;
    }

    @Override
    public boolean onLongClick(View v) {
        if (BasicInfo.isThaiLocale()) {
            // Returning false leaves the long press unconsumed in the Thai locale.
            return false;
        }

        if (!BasicInfo.photoName.equals("none")) {
            // A dialog still open from an earlier long press is dismissed before confirmDialog is
            // replaced, so only one stays on screen.
            if (activity.confirmDialog != null) {
                if (activity.confirmDialog.isShowing()) {
                    activity.confirmDialog.dismiss();
                }
            }
            activity.confirmDialog = new OkCancelDialog(v.getContext());
            activity.confirmDialog.setTitle(activity.getResources().getString(R.string.profile_photo_delete_title));
            activity.confirmDialog.setMessage(activity.getResources().getString(R.string.profile_photo_delete_confirm));
            activity.confirmDialog.setOkText(activity.getResources().getString(R.string.msg_delete_button));
            activity.confirmDialog.setListener(activity.photoDialogListener);
            activity.confirmDialog.show();
        }

        return true;
    }
}
