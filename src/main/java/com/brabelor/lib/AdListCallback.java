/*
 * Receives the popup list result and keeps it in AdSdk.adList; the data must be a String or the
 * cast throws ClassCastException.
 */
package com.brabelor.lib;

import android.content.Context;

import com.brabelor.api.log.AppLogger;

class AdListCallback implements ResultListener {
	final AdIdHandler owner;
    AdListCallback(AdIdHandler handler) {
		this.owner = handler;
	}
	@Override
    public void onResult(Context context, Object data) {
        String adList = (String)data;
        AdSdk.adList = adList;
        AppLogger.info("readyAdsyncPopup onResult >> ad_list : " + adList);
    }
}
