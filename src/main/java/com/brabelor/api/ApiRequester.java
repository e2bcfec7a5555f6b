package com.brabelor.api;

import android.content.Context;

import com.android.volley.u;
import com.android.volley.v;
import com.brabelor.lib.AdLogger;

import java.util.Map;

public class ApiRequester {
    private Context context;

    public ApiRequester(Context context) {
        this.context = context;
    }

    public void sendRequest(String url, Map params, v listener, u errorListener, String tag) {
        AdLogger.log("request url = " + url);
        ParamsRequest request = new ParamsRequest(this, 1, url, null, listener, errorListener, params);
        request.a((Object) tag);
        VolleyManager.getInstance(context).add(request);
    }
}
