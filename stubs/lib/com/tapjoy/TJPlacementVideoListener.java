// Stand-in for the Tapjoy offerwall SDK (com.tapjoy), an AAR no Maven class path takes: only the
// members this project calls. It connects at once, its one placement always has content, and
// showing it opens and closes the (empty) wall, reporting each step to the listeners on the
// main thread.
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String error);

    void onVideoComplete(TJPlacement placement);
}
