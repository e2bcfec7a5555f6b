// Stand-in for the SK planet T ad SDK (com.skplanet.tad), which is not served by any registry:
// only the members this project calls; it loads and shows no ads, and reports no callbacks.
package com.skplanet.tad;

public interface AdListener {
    void onAdClicked();

    void onAdDismissScreen();

    void onAdExpandClosed();

    void onAdExpanded();

    void onAdFailed(AdRequest.ErrorCode error);

    void onAdLeaveApplication();

    void onAdLoaded();

    void onAdPresentScreen();

    void onAdResizeClosed();

    void onAdResized();

    void onAdWillLoad();
}
