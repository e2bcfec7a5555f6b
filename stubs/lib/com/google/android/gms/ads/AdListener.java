// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an AAR no Maven class path takes:
// only the members this project calls; it loads and shows no ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
