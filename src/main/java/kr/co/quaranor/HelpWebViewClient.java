/*
 * Holds ActivityHelp but overrides nothing, so WebViewClient's default behavior applies.
 */
package kr.co.quaranor;

import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {

	final ActivityHelp activity;

	HelpWebViewClient(ActivityHelp activity) {
		this.activity = activity;
	}

}
