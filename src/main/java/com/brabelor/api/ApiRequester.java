/*
 * Posts form-encoded parameters to a URL through the shared Volley queue, logging the URL first.
 * The listener gets the JSON response, and the tag lets callers cancel matching requests through
 * the queue.
 */
package com.brabelor.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brabelor.lib.AdLogger;

import java.util.Map;

public class ApiRequester {
    private Context context;

    public ApiRequester(Context context) {
        this.context = context;
    }

    public void sendRequest(String url, Map params, Response.Listener listener, Response.ErrorListener errorListener, String tag) {
        AdLogger.log("request url = " + url);
        ParamsRequest request = new ParamsRequest(this, Request.Method.POST, url, null, listener, errorListener, params);
        request.setTag(tag);
        VolleyManager.getInstance(context).add(request);
    }
}
