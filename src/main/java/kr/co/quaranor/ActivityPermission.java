/*
 * Handles runtime permission checks in two modes. With no "req_type" extra, it runs at app start:
 * it checks the startup permissions and moves on to MainActivity once they are granted, or shows a
 * notice or the system prompt. With "gallery" or "camera", it checks the storage or camera set and
 * returns RESULT_OK or RESULT_CANCELED to the caller. requestType, set in onCreate, decides both
 * which names checkPermissions tests and which branch onRequestPermissionsResult takes. One
 * request code, 2016, covers both the prompt and the settings screen.
 */
package kr.co.quaranor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.quaranor.love.R;

public class ActivityPermission extends Activity {

    OkCancelDialog permissionDialog;

    private int unusedCount = 0;
    // 100: gallery, 101: camera, 0: app start
    private int requestType = 0;
    public int retryLimit = 3;
    private View.OnClickListener clickListener = new PermissionButtonClickListener(this);
    private DialogButtonListener dialogListener = new PermissionDialogClickListener(this);

    // Go to app settings
    @TargetApi(23)
    final void openAppSettings() {
        Uri packageUri = Uri.fromParts("package", this.getPackageName(), null);
        // 2016 is the request code both for this settings screen and for requestPermissions. On
        // return, onActivityResult checks the permissions again, requests any still missing, and
        // moves on to MainActivity once all are granted.
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri), 2016);
    }
    
    // after Marshmallow
    @TargetApi(23)
    public boolean checkPermissions(boolean request) {

        // requestType 100 checks READ_EXTERNAL_STORAGE and 101 checks WRITE_EXTERNAL_STORAGE plus
        // CAMERA. Any other value, including the default 0, checks the three startup permissions.
        String[] permissionNames;
        if (requestType == 100) {
            permissionNames = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };

        } else if (requestType == 101) {
            permissionNames = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

        } else {
            permissionNames = new String[] { Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION };
        }

        boolean granted = true;
        // Only the missing names are collected. For example, if only CAMERA is denied in camera
        // mode, the prompt asks for CAMERA alone.
        List<String> permissionsRequired = new ArrayList<String>();

        for (int i = 0; i < permissionNames.length; i++) {
            if (checkSelfPermission(permissionNames[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionsRequired.add(permissionNames[i]); granted = false;
            }
        }

        // With request false the method only reports the state; the Korean-locale path uses this
        // to decide on the notice without prompting.
        if (request && !granted) {
            requestPermissions(permissionsRequired.toArray(new String[permissionsRequired.size()]), 2016);
        }

        return granted;
    }

    // Settings activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent in) {
        switch(requestCode) {
            // coming back from app settings screen
            case 2016: {
                // Passing true may open the system prompt again for permissions still missing. Its
                // answer arrives in onRequestPermissionsResult, which can show the denial dialog
                // once more.
                if (checkPermissions(true)) {
                    startActivity(new Intent(getBaseContext(), MainActivity.class));
                    finish();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, in);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presence of "req_type" selects the mode. When it is null, the activity is the
        // startup gate and gets the titled layout; otherwise it is a caller's permission check.
        String requestPermission = getIntent().getStringExtra("req_type");
        if (requestPermission == null) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(R.layout.activity_permission);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);

            LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutPermissionNoti);
            // In the Korean locale on API 23+, the notice is shown when any permission is missing,
            // and nothing is requested yet. Below 23 it is shown when storedKey is empty after
            // loadStoredKey. Other locales request at once on 23+ and wait for the callback.
            if (BasicInfo.isKoreanLocale()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!checkPermissions(false)) {
                        layout.setVisibility(View.VISIBLE);
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                } else {
                    ChatDatabaseHelper db = new ChatDatabaseHelper(this);
                    db.loadStoredKey();
                    db.close();
                    if (BasicInfo.storedKey.length() <= 0) layout.setVisibility(View.VISIBLE);
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!checkPermissions(true)) return;
                }
            }

            // A hidden notice means nothing is left to ask for on this path, so the app continues
            // straight to MainActivity.
            if (layout.getVisibility() == View.GONE) {
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                finish();
            }

        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_permission);
            ((LinearLayout) findViewById(R.id.linearLayoutPermissionNoti)).setVisibility(View.GONE);

            // Any other req_type value leaves requestType at 0, so the startup permission set is
            // checked instead.
            if (requestPermission.equals("gallery")) {
                requestType = 100;
            } else if (requestPermission.equals("camera")) {
                requestType = 101;
            }

            if (Build.VERSION.SDK_INT >= 23) {
                if (!checkPermissions(true)) return;
            }

            // This runs below API 23, or when everything is already granted, so the caller gets
            // RESULT_OK at once without a prompt.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }

        ((Button)findViewById(R.id.btnPermission)).setOnClickListener(clickListener);
        ((Button)findViewById(R.id.btnPermissionExit)).setOnClickListener(clickListener);
    }

    // Get allow or deny callback
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 2016 is handled, and other request codes are ignored.
        switch(requestCode) {

            case 2016: {

                // grantedCount counts granted entries. Success requires every requested permission, so a
                // single denial counts as failure.
                int grantedCount = 0;
                // An empty permissions array gives grantedCount 0, and the length checks below
                // treat it as a denial.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) grantedCount++;
                }

                // In gallery or camera mode the caller decides what to do. For example, 1 of 2
                // camera permissions granted returns RESULT_CANCELED.
                if (requestType == 100 || requestType == 101) {
                    Intent resultIntent = new Intent();
                    if (permissions.length > 0 && grantedCount == permissions.length) {
                        setResult(Activity.RESULT_OK, resultIntent);
                    } else {
                        setResult(Activity.RESULT_CANCELED, resultIntent);
                    }
                    finish();

                } else {

                    if (permissions.length > 0 && grantedCount == permissions.length) {
                        // all granted
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        // denied
                        permissionDialog = new OkCancelDialog(this);
                        permissionDialog.setTitle(getResources().getString(R.string.permission_title));
                        permissionDialog.setMessage(getResources().getString(R.string.permission_msg));
                        permissionDialog.setOkText(getResources().getString(R.string.main_title_setting));
                        permissionDialog.setCancelText(getResources().getString(R.string.main_finish_title));
                        permissionDialog.setListener(dialogListener);
                        permissionDialog.show();
                    }
                }

                break;
            }
        }
    }
}
