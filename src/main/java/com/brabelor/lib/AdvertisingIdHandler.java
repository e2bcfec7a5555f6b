/*
 * Receives the advertising ID posted by AdvertisingIdThread, stores it in
 * WebCommandBridge.advertisingId and forwards it to the web page through sendAdvertisingId.
 */
package com.brabelor.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 조회된 광고 아이디를 받아 웹뷰에 전달한다.
 */
final class AdvertisingIdHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        WebCommandBridge.advertisingId = bundle.getString("adver_id");
        WebCommandBridge.sendAdvertisingId(WebCommandBridge.advertisingId);
    }

}
