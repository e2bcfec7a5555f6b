/*
 * Handles JavaScript dialogs and geolocation prompts for PartnerWebActivity's WebView. Alerts
 * whose text is a bridge command run through WebCommandBridge without any dialog. Other alerts and
 * all confirms become native dialogs, stored on the activity so its onDestroy can dismiss them.
 */
package com.brabelor.lib;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PartnerChromeClient extends WebChromeClient {

    final PartnerWebActivity activity;

    PartnerChromeClient(PartnerWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // 오퍼월 서버의 페이지만 위치를 받는다
        boolean own = Uri.parse(PartnerWebActivity.homeUrl).getAuthority().equals(Uri.parse(origin).getAuthority());
        // The origin gets location only when its authority matches homeUrl's; the final false
        // means the answer is not remembered, so a later request prompts again.
        callback.invoke(origin, own, false);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // parseCommand accepts only messages starting with app_cmd> and fills bridge.parameters,
        // which dispatchAction then reads; the result is confirmed at once so the page's alert()
        // returns without a dialog.
        boolean ret = activity.bridge.parseCommand(message);

        if(ret) {
            activity.bridge.dispatchAction();
            result.confirm();
            return ret;
        } else {
            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(view.getContext());
            // Not cancelable, so the page's alert() stays blocked until OK confirms the result.
            alert_confirm.setTitle("알림").setMessage(message).setPositiveButton(android.R.string.ok, new AlertOkListener(this, result)).setCancelable(false);
            activity.dialog = alert_confirm.create();
            activity.dialog.show();
        }

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(view.getContext());
        alert_confirm.setTitle("알림").setMessage(message).setPositiveButton(android.R.string.ok, new ConfirmOkListener(this, result)).setNegativeButton(android.R.string.cancel, new ConfirmCancelListener(this, result)).setCancelable(false);

        activity.dialog = alert_confirm.create();
        activity.dialog.show();

        return true;
    }
}
