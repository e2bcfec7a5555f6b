package kr.co.quaranor;

import android.webkit.WebViewClient;

/**
 * Overrides nothing, so pages load with the default WebViewClient behaviour.
 */
class ActivityWebViewClient extends WebViewClient {

	final ActivityWebView webView;

	ActivityWebViewClient(ActivityWebView webView) {
		this.webView = webView;
	}
}
