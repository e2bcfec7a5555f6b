// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an AAR no Maven class path takes:
// only the members this project calls; it loads and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Calls no listener, unlike Google's, which reports each load to it.
     */
    public void loadAd(AdRequest request) {
    }

    // No ad is ever loaded.
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
