/*
 * Close button handler for BannerPopupActivity; finishing the activity runs its onDestroy, which
 * reports the popup closed.
 */
package com.brabelor.lib;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final BannerPopupActivity activity;

    CloseClickListener(BannerPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
