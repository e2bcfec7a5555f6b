// Stand-in for the SK planet T ad SDK (com.skplanet.tad), which is not served by any registry:
// only the members this project calls; it loads and shows no ads, and reports no callbacks.
package com.skplanet.tad;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public enum AnimationType { NONE, ROTATE3D_180_VERTICAL }

    public AdView(Context context) {
        super(context);
    }

    // no ad, so no height (a plain View would take all the height its parent offers)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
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
