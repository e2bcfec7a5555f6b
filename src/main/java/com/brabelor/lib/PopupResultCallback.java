/*
 * Reads all its state from AdSdk statics (context, popup and response listeners, partner id,
 * encoded customer id), so those must be set before the request that triggers this callback. The
 * app listener is always called before any follow-up request is made.
 */
package com.brabelor.lib;

import android.text.TextUtils;

import com.brabelor.api.log.AppLogger;
import com.brabelor.api.request.ResultCallback;
import com.brabelor.api.request.XmlApiRequest;

import java.util.HashMap;
import java.util.Map;

// check_popup_ad 응답을 getAdsyncPopupList 의 리스너로 넘긴다. 실패하면 null 을 넘긴다.
// 팝업 광고가 있으면 첫 광고의 배너를 get_content 로 받아 PopupResponseListener 가 띄운다.
final class PopupResultCallback implements ResultCallback {
    @Override
    public void onResult(XmlApiRequest result) {
        AppLogger.info("check_popup_ad >> success: " + result.success);
        String adList = result.success ? result.getParam("ad_list") : null;
        AdSdk.popupListener.onResult(AdSdk.context, adList);
        if (!TextUtils.isEmpty(adList)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("partner_id", AdSdk.partnerId);
            params.put("cust_id", AdSdk.getEncodedCustId());
            // Only the first comma-separated entry is used, e.g. an ad_list of "12,34" asks for ad
            // 12, and a single id with no comma is used whole.
            params.put("ad_no", adList.split(",")[0]);
            new ApiClient(AdSdk.context).sendRequest("get_content", params, AdSdk.responseListener, null);
        }
    }
}
