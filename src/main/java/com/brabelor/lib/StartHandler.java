/*
 * Encrypts and URL-encodes the advertising id from a message and saves it to preferences. It then
 * runs appStarted, which reads that saved id back for its request.
 */
package com.brabelor.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class StartHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        AdSdk.advertisingId = data.getString("adver_id");

        AdSdk.advertisingId = AdSdk.encodeAdvertisingId(AdSdk.advertisingId);

        AdSdk.saveAdvertisingId(AdSdk.advertisingId);

        AdSdk.appStarted(AdSdk.context);
    }
}
