package com.brabelor.api;

import com.android.volley.toolbox.v;
import com.android.volley.u;
import com.brabelor.lib.AdLogger;

import java.util.Map;

import org.json.JSONObject;

class ParamsRequest extends v {

    final ApiRequester owner;
    final Map params;

    ParamsRequest(ApiRequester owner, int method, String url, JSONObject jsonRequest, com.android.volley.v listener,
                  u errorListener, Map params) {
        super(method, url, jsonRequest, listener, errorListener);
        this.owner = owner;
        this.params = params;
    }

    @Override
    protected Map m() {
        AdLogger.log("params = " + params);
        return this.params;
    }
}
