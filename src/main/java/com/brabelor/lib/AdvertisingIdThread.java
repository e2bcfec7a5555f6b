/*
 * Looks up the advertising ID away from the calling thread and hands it, inside a Message bundle,
 * to WebCommandBridge.handler, which delivers it to the web page on the handler's own thread.
 */
package com.brabelor.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

/*
 * 광고 아이디를 쿠폰에서 요청할시 이 클래스를 호출한다.
 * 이클래스 안에서 AdvertisingIdFetcher 를 호출하여 광고아이디를 가져오고
 * 결국 WebCommandBridge 클래스의 sendAdvertisingId 를 호출하여 웹뷰로 광고아이디를 보낸다.
 */
class AdvertisingIdThread extends Thread {
    final WebCommandBridge bridge; final Context context;

    AdvertisingIdThread(WebCommandBridge bridge, Context context) {
        this.bridge = bridge;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // The placeholder with a null ID is stored first, so if fetch throws, advertisingInfo
            // is still non-null and the code below still sends a message with an empty bundle.
            WebCommandBridge.advertisingInfo = new AdvertisingIdInfo(null, false);
            WebCommandBridge.advertisingInfo = AdvertisingIdFetcher.fetch(context);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String adverID = WebCommandBridge.advertisingInfo.getAdvertisingId();

        Bundle bundle = new Bundle();

        if(adverID != null)
            bundle.putString("adver_id", adverID);

        Message msg = WebCommandBridge.handler.obtainMessage();

        msg.setData(bundle);
        WebCommandBridge.handler.sendMessage(msg);
    }
}
