/*
 * Sends API calls through ApiRequester. Each call's URL is the production base URL plus the
 * endpoint looked up by command name. Null listeners fall back to defaults that ignore both
 * responses and errors.
 */
package com.brabelor.lib;

import android.content.Context;

import com.android.volley.Response;
import com.brabelor.api.BrabelorApi;

import java.util.Map;

public class ApiClient {

    private com.brabelor.api.ApiRequester requester;

    private Context context;

    private String baseUrl;
    private String command;

    private Response.Listener successListener = new ApiResponseListener(this);

    private Response.ErrorListener errorListener = new ApiErrorListener(this);


    public ApiClient(Context context) {


        this.context = context;
        this.baseUrl = BrabelorApi.prodBaseUrl;

        this.requester = new com.brabelor.api.ApiRequester(this.context);

    }

    public void sendRequest(String command, Map params, Response.Listener resp, Response.ErrorListener err) {
        // The endpoint lookup is cast to String; the command is also kept in a field and passed on
        // to the requester with the URL.
        String url = this.baseUrl + (String) BrabelorApi.endpoints.get(command);
        this.command = command;
        this.requester.sendRequest(
                url, params, resp != null ? resp : this.successListener, err != null ? err : this.errorListener, this.command
        );
    }
}
