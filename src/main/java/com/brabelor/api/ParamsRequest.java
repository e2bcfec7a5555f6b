package com.brabelor.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brabelor.lib.AdLogger;

import java.util.Map;

import org.json.JSONObject;

class ParamsRequest extends JsonObjectRequest {

    final ApiRequester owner;
    final Map params;

    ParamsRequest(ApiRequester owner, int method, String url, JSONObject jsonRequest, Response.Listener listener,
                  Response.ErrorListener errorListener, Map params) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = owner;
        this.params = params;
    }

    @Override
    protected Map getParams() {
        AdLogger.log("params = " + params);
        return this.params;
    }
}
