/*
 * Handles a JSON reply to a popup ad request. It first reports result code 0 to the registered
 * popup listener. It then shows a short toast when the reply has no img_url, or otherwise launches
 * BannerPopupActivity with the image, landing, open and ad values.
 */
package com.brabelor.lib;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

final class PopupResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    public void handleResponse(JSONObject response) {
        AdLogger.debug(">>> response = " + response);

        AdSdk.popupListener.onResult(AdSdk.context, 0);

        String imgUrl = response.optString("img_url");
        // optString yields "" for a missing key, so a reply without img_url takes the toast branch
        // and starts no activity.
        if (TextUtils.isEmpty(imgUrl)) {
            Toast.makeText(AdSdk.context, "배너 이미지 조회 오류", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(AdSdk.context, BannerPopupActivity.class);
            intent.putExtra("com.brabelor.img_url", imgUrl);
            intent.putExtra("com.brabelor.landing_url", response.optString("landing_url"));
            intent.putExtra("com.brabelor.open_no", response.optString("open_no"));
            intent.putExtra("com.brabelor.ad_no", response.optString("ad_no"));
            AdSdk.context.startActivity(intent);
        }
    }
}
