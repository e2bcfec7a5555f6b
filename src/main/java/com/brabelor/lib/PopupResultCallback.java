package com.brabelor.lib;

import com.brabelor.api.log.AppLogger;
import com.brabelor.api.request.ResultCallback;
import com.brabelor.api.request.XmlApiRequest;

// check_popup_ad 응답을 getAdsyncPopupList 의 리스너로 넘긴다. 실패하면 null 을 넘긴다.
final class PopupResultCallback implements ResultCallback {
    @Override
    public void onResult(XmlApiRequest result) {
        AppLogger.info("check_popup_ad >> success: " + result.success);
        AdSdk.popupListener.onResult(AdSdk.context, result.success ? result.getParam("ad_list") : null);
    }
}
