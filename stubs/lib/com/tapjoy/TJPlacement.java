// Stand-in for the Tapjoy offerwall SDK (com.tapjoy), an AAR no Maven class path takes: only the
// members this project calls. It connects at once, its one placement always has content, and
// showing it opens and closes the (empty) wall, reporting each step to the listeners on the
// main thread.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /**
     * Always true here; Tapjoy's says whether the request found content.
     */
    public boolean isContentAvailable() {
        return true;
    }

    /**
     * Ignored here, so no video callback ever fires, unlike Tapjoy.
     */
    public void setVideoListener(TJPlacementVideoListener listener) {
    }

    public void requestContent() {
        Tapjoy.mainHandler.post(new Runnable() {
            public void run() {
                listener.onRequestSuccess(TJPlacement.this);
                contentReady = true;
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public void showContent() {
        contentReady = false;
        Tapjoy.mainHandler.post(new Runnable() {
            public void run() {
                listener.onContentShow(TJPlacement.this);
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
