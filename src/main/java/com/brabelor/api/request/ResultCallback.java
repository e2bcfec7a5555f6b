/*
 * Receives either the parsed response or an ErrorApi, on the UI thread.
 */
package com.brabelor.api.request;

public interface ResultCallback {
    public void onResult(XmlApiRequest result);
}
