/*
 * Holds the server settings and the table from function name to path that XmlApiRequest reads when
 * it builds its URI, and starts one NetworkTask per request. These fields are static and are read
 * at build time, so switching useDevServer or port affects every later request.
 */
package com.brabelor.api;

import android.content.Context;

import com.brabelor.api.request.NetworkTask;
import com.brabelor.api.request.ResultCallback;
import com.brabelor.api.request.XmlApiRequest;

import java.util.HashMap;

public class BrabelorApi {
    private static String prodHost = "sdk.example";
    private static String devHost = "sdk-test.example";
    public static String prodBaseUrl = "http://" + prodHost;
    public static String devBaseUrl = "http://" + devHost;
    /**
     * A value of -1 leaves the port out of the built URI; only positive values are added.
     */
    public static int port = -1;
    public static boolean useDevServer = false;

    /**
     * Keys are XmlApiRequest.function values; a function missing from this table gets a null path.
     */
    public static final HashMap endpoints = new HashMap();

    static {
        endpoints.put("app_started", "/api_adv/app_started.php");
        endpoints.put("action_completed", "/api_adv/action_completed.php");
        endpoints.put("check_publish_state", "/partner/check_publish_state.php");
        endpoints.put("get_point", "/partner/get_point.php");
        endpoints.put("withdraw_point", "/partner/withdraw_point.php");
        endpoints.put("check_popup_count", "/partner/check_popup_count.php");
        endpoints.put("check_popup_ad", "/partner/check_popup_ad.php");
        endpoints.put("check_ad_status", "/api_sdk/ad_chk.php");
        endpoints.put("ad_put_cpi", "/api_sdk/ad_put_cpi.php");
        endpoints.put("get_lock_ad", "/partner/get_lock_ad.php");
        endpoints.put("get_content", "/api_sdk/banner/get_content.php");
        endpoints.put("set_open", "/api_sdk/banner/set_open.php");
        endpoints.put("set_click", "/api_sdk/banner/set_click.php");
    }

    public BrabelorApi() {
    }

    /**
     * Creates a fresh task on each call, since an AsyncTask may execute only once. The callback
     * gets the result on the UI thread.
     */
    public static void send(Context context, ResultCallback callback, XmlApiRequest request) {
        NetworkTask task = new NetworkTask(context);
        task.setCallback(callback);
        task.execute(request);
    }
}
