// Stand-in for the SK planet T ad SDK (com.skplanet.tad), which is not served by any registry:
// only the members this project calls; it loads and shows no ads, and reports no callbacks.
package com.skplanet.tad;

public interface AdInterstitialListener {
    void onAdDismissScreen();

    void onAdFailed(AdRequest.ErrorCode error);

    void onAdLeaveApplication();

    void onAdLoaded();

    void onAdPresentScreen();

    void onAdWillLoad();
}
