/*
 * Volley request that POSTs a map as a URL-encoded form and parses the reply as JSON; ApiRequester
 * builds it with a null JSON body.
 */
package com.brabelor.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brabelor.lib.AdLogger;

import java.net.URLEncoder;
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
        // Only logs and returns the map; getBody builds the body from params directly.
        AdLogger.log("params = " + params);
        return this.params;
    }

    // JsonRequest sends only its JSON body: the parameters go as the form body instead.
    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        // Entries with null values are skipped, and keys and values must be Strings. For example,
        // {a: "x y", b: "1&2"} gives "a=x+y&b=1%262", in the map's iteration order.
        StringBuilder body = new StringBuilder();
        try {
            for (Object key : params.keySet()) {
                if (params.get(key) != null)
                    body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode((String) key, "UTF-8"))
                            .append('=').append(URLEncoder.encode((String) params.get(key), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Reached only if UTF-8 is unsupported; the request then has a null body.
            return null;
        }
    }
}
