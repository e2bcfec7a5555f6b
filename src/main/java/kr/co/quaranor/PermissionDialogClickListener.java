/*
 * Handles the permission dialog buttons: cancel finishes the permission screen and OK calls
 * openAppSettings, then permissionDialog is dismissed.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class PermissionDialogClickListener implements DialogButtonListener {
    final ActivityPermission activity;

    PermissionDialogClickListener(ActivityPermission act) {
        activity = act;
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btnDlgOkCancelCancel :
                activity.finish();
                break;

            case R.id.btnDlgOkCancelOk :
                activity.openAppSettings();
                break;

            default :
                break;
        }
        // Runs for every button, including ids that match no case.
        activity.permissionDialog.dismiss();
    }
}
