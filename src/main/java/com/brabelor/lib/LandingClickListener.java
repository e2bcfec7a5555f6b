/*
 * Click handler for a popup banner: it first reports the click with the open number and ad number,
 * then asks the owning BannerPopupActivity to open the landing URL.
 */
package com.brabelor.lib;

import android.view.View;

// 배너를 누르면 클릭을 서버에 알리고 랜딩 페이지를 연다.
final class LandingClickListener implements View.OnClickListener {
    final BannerPopupActivity activity;
    final String landingUrl;
    final String openNo;
    final String adNo;

    LandingClickListener(BannerPopupActivity activity, String landingUrl, String openNo, String adNo) {
        this.activity = activity;
        this.landingUrl = landingUrl;
        this.openNo = openNo;
        this.adNo = adNo;
    }

    @Override
    public void onClick(View v) {
        AdSdk.reportClick(openNo, adNo);
        activity.openLandingUrl(landingUrl);
    }
}
