/*
 * WebViewClient that holds its ActivityWebView and overrides none of the callbacks.
 */
package kr.co.quaranor;

import android.webkit.WebViewClient;

class ActivityWebViewClient extends WebViewClient {

	final ActivityWebView activity;

	ActivityWebViewClient(ActivityWebView activity) {
		this.activity = activity;
	}
}
