/*
 * Default success listener for ApiClient: onResponse forwards to handleResponse, which does
 * nothing, so results are dropped unless a subclass overrides handleResponse.
 */
package com.brabelor.lib;

import com.android.volley.Response;

import org.json.JSONObject;

class ApiResponseListener implements Response.Listener<JSONObject> {

    final ApiClient owner;

    ApiResponseListener(ApiClient owner) {

        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject jsonResult) {
        handleResponse(jsonResult);
    }

    public void handleResponse(JSONObject jsonResult) {
        // empty
    }
}
