/*
 * Handles the two permission-screen buttons. Exit closes the screen. Continue re-checks
 * permissions on API 23 and up, then starts MainActivity and finishes this screen so Back does not
 * return to it.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import kr.co.quaranor.love.R;

class PermissionButtonClickListener implements View.OnClickListener {
    final ActivityPermission activity;

    PermissionButtonClickListener(ActivityPermission act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPermissionExit :
                activity.finish();
                break;

            case R.id.btnPermission :
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When checkPermissions(true) returns false, the screen stays open. Below API
                    // 23 the check is skipped entirely.
                    if (activity.checkPermissions(true) == false) {
                        break;
                    }
                }
                Intent intent = new Intent(activity.getBaseContext(), MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
