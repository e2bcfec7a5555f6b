/*
 * Runs the blocking advertising-id lookup on its own thread, as AdvertisingIdFetcher requires, and
 * always posts exactly one message to AdSdk.adIdReadyHandler.
 */
package com.brabelor.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

// 광고 아이디를 백그라운드에서 조회해 AdSdk.adIdReadyHandler 로 전달한다.
class AdIdFetchThread extends Thread {
    final Context context;

    AdIdFetchThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The bundle is sent even when the lookup throws or returns null, so receivers must treat
        // a missing adver_id key as having no id.
        Bundle bundle = new Bundle();
        try {
            String adverID = AdvertisingIdFetcher.fetch(context).getAdvertisingId();
            if (adverID != null)
                bundle.putString("adver_id", adverID);
        } catch (Exception e) {
            AdLogger.info("advertising id fetch failed: " + e);
        }
        Message msg = AdSdk.adIdReadyHandler.obtainMessage();
        msg.setData(bundle);
        AdSdk.adIdReadyHandler.sendMessage(msg);
    }
}
