// Stand-in for the SK planet T ad SDK (com.skplanet.tad), which is not served by any registry:
// only the members this project calls; it loads and shows no ads (an empty layout, no height),
// and reports no callbacks.
package com.skplanet.tad;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public enum AnimationType { NONE, ROTATE3D_180_VERTICAL }

    public AdView(Context context) {
        super(context);
    }

    public void setClientId(String clientId) {
    }

    public void setSlotNo(int slotNo) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setRefreshInterval(int seconds) {
    }

    public void setUseBackFill(boolean useBackFill) {
    }

    public void setTestMode(boolean testMode) {
    }

    public void setListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void stopAd() {
    }

    public void destroyAd() {
    }
}
