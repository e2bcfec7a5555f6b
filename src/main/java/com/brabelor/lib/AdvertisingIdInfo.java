/*
 * Immutable pair of an advertising ID and its limit-tracking flag, returned by
 * AdvertisingIdFetcher.fetch and used as a placeholder by AdvertisingIdThread.
 */
package com.brabelor.lib;

// adverID 정보를 담는 클래스

public final class AdvertisingIdInfo {

    private final String advertisingId;
    private final boolean limitTracking;

    AdvertisingIdInfo(String advertisingId, boolean limitTrackingEnabled) {
        this.advertisingId = advertisingId;
        limitTracking = limitTrackingEnabled;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean isLimitTrackingEnabled() {
        return limitTracking;
    }

}
