/*
 * Shows a web page in a WebView under a custom title bar, taking the page title and address from
 * the intent extras "title" and "url". JavaScript is on and multiple windows are off, and a window
 * flag hides the content from screenshots when BasicInfo.secureScreen is set. While the screen is
 * started it runs the timers kept by MainActivity, and it stops them in onStop.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import kr.co.quaranor.love.R;

public class ActivityWebView extends Activity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView and filled in after it, because
		// Android rejects window features requested once content has been added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_web_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);

		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so any caller must supply both
		// "title" and "url".
		String title = extras.getString("title");
		String url = extras.getString("url");

		((TextView) findViewById(R.id.txtTitle)).setText(title);

		webView = (WebView) findViewById(R.id.ang_webview);

		webView.getSettings().setSavePassword(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.setWebViewClient(new ActivityWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);

		if (BasicInfo.secureScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		MainActivity.startTimers();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MainActivity.stopTimers();
    }

}
