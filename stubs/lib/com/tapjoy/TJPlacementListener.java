// Stand-in for the Tapjoy offerwall SDK (com.tapjoy), an AAR no Maven class path takes: only the
// members this project calls. It connects at once, its one placement always has content, and
// showing it opens and closes the (empty) wall, reporting each step to the listeners on the
// main thread.
package com.tapjoy;

public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);

    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);

    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);
}
