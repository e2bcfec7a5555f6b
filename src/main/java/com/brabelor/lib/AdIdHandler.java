/*
 * Takes the advertising id from a message, keeps it unencoded in AdSdk and its preferences, then
 * asks for the popup ad list, which AdListCallback stores.
 */
package com.brabelor.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AdIdHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        AdSdk.advertisingId = data.getString("adver_id");

        AdLogger.info("advertising_id=["+AdSdk.advertisingId+"]");

        AdSdk.saveAdvertisingId(AdSdk.advertisingId);

        AdSdk.getAdsyncPopupList(AdSdk.context, new AdListCallback(this));
    }
}
