/*
 * Implemented by the app; per PopupResultCallback, data is the raw ad_list string, or null on
 * failure.
 */
package com.brabelor.lib;

import android.content.Context;

// 팝업 광고 조회 결과를 앱에 전달한다.
public interface ResultListener {
    void onResult(Context context, Object data);
}
