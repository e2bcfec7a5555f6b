// Stand-in for the SK planet T ad SDK (com.skplanet.tad), which is not served by any registry:
// only the members this project calls; it loads and shows no ads, and reports no callbacks.
package com.skplanet.tad;

import android.content.Context;

public class AdInterstitial {
    public AdInterstitial(Context context) {
    }

    public void setClientId(String clientId) {
    }

    public void setSlotNo(int slotNo) {
    }

    public void setAutoCloseWhenNoInteraction(boolean autoClose) {
    }

    public void setAutoCloseAfterLeaveApplication(boolean autoClose) {
    }

    public void setListener(AdInterstitialListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    // No ad is ever loaded.
    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void destroyAd() {
    }
}
