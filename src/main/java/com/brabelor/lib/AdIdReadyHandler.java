/*
 * Takes the advertising id delivered in a message and raises the ready flag that appStarted polls.
 * It then encrypts and URL-encodes the id before storing it in AdSdk and in its preferences.
 */
package com.brabelor.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AdIdReadyHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        AdSdk.advertisingId = data.getString("adver_id");

        AdSdk.setAdIdReady(true);

        AdLogger.info("advertising_id=["+AdSdk.advertisingId+"]");

        AdSdk.advertisingId = AdSdk.encodeAdvertisingId(AdSdk.advertisingId);

        AdLogger.info("advertising_id=["+AdSdk.advertisingId+"]");

        AdSdk.saveAdvertisingId(AdSdk.advertisingId);
    }
}
