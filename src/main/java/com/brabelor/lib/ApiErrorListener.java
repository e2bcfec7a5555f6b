/*
 * Default error listener for ApiClient requests; it discards every VolleyError, so failures stay
 * silent unless callers pass their own listener.
 */
package com.brabelor.lib;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ApiErrorListener implements Response.ErrorListener {

    final ApiClient owner;

    ApiErrorListener(ApiClient owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // 오류는 무시한다.
    }
}
