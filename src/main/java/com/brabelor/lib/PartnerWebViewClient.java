/*
 * Keeps every navigation inside PartnerWebActivity's WebView and shows a progress dialog, stored
 * on the activity, while each page loads.
 */
package com.brabelor.lib;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PartnerWebViewClient extends WebViewClient {

    final PartnerWebActivity activity;

    PartnerWebViewClient(PartnerWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true means links and redirects never go to an outside
        // app or browser.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(view != null) {

            // 프로그래스다이얼로그가 없을 경우
            if (activity.progressDialog == null) {
                // A new dialog is shown when none exists or the previous one was dismissed, so
                // only one loading dialog is visible at a time.
                activity.progressDialog = ProgressDialog.show(view.getContext(), "로딩 중", "잠시만 기다려주세요.");

            }
            // 프로그래스 다이얼로그가 있지만 보이지 않는 경우
            else if (!activity.progressDialog.isShowing()) {
                activity.progressDialog = ProgressDialog.show(view.getContext(), "로딩 중", "잠시만 기다려주세요.");
            }

            super.onPageStarted(view, url, favicon);
        }
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        // Depends on onPageStarted having created progressDialog earlier in the same load.
        if (activity.progressDialog.isShowing() == true) {
            activity.progressDialog.dismiss();
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Same dismissal as onPageFinished, so a failed load also takes the dialog down.
        if (activity.progressDialog.isShowing() == true) {
            activity.progressDialog.dismiss();
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }
};
