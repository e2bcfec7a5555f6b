/*
 * Shows help: a title, terms buttons, a withdraw button and a WebView loading the server's help
 * page. Clicks and the withdraw confirmation go to separate listener classes that receive this
 * activity, which can reach withdrawDialog and helpHandler as package-private fields. The screen
 * closes when no user index is set, and starts and stops MainActivity's timers with its own
 * visibility.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

public class ActivityHelp extends Activity
{
	/**
     * 도움말 액티비티
     */

    Button						withdrawButton;
	WebView						helpWebView;
	HelpHandler					helpHandler;
	OkCancelDialog				withdrawDialog;
	
	private View.OnClickListener    termsClickListener      = new HelpTermsClickListener(this);
    private View.OnClickListener    withdrawClickListener   = new WithdrawClickListener(this);
    DialogButtonListener        withdrawDialogListener  = new WithdrawDialogListener(this);
	
    /**
     * Null text is ignored. Unlike the chat screen, the earlier toast is not cancelled, so toasts
     * may queue.
     */
    public void showToast(String toastText)
    {
        if (toastText == null || this == null) return;
        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
    }

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_help);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);
        
		// TITLE
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtTitle.setText(this.getResources().getString(R.string.help_title));

		// TERMS
		Button btnTerms = (Button)findViewById(R.id.btnHelpTerms);
		btnTerms.setOnClickListener(termsClickListener);
		Button btnTerms2 = (Button)findViewById(R.id.btnHelpTerms2);
        // The second and third terms buttons are hidden for Japanese, Indonesian and English
        // locales. Otherwise all three share one listener.
        if (BasicInfo.isJapaneseLocale() || BasicInfo.isIndonesiaLocale() || BasicInfo.isEnglishLocale())
        	btnTerms2.setVisibility(View.GONE);
        else
        	btnTerms2.setOnClickListener(termsClickListener);
		Button btnTerms3 = (Button)findViewById(R.id.btnHelpTerms3);
        if (BasicInfo.isJapaneseLocale() || BasicInfo.isIndonesiaLocale() || BasicInfo.isEnglishLocale())
        	btnTerms3.setVisibility(View.GONE);
        else
        	btnTerms3.setOnClickListener(termsClickListener);
		
		// WITHDRAW
		withdrawButton = (Button)findViewById(R.id.btnHelpWithdraw);
		withdrawButton.setOnClickListener(withdrawClickListener);

		// WEB
        helpWebView = (WebView)findViewById(R.id.webviewHelp);
        // JavaScript is on and may open windows, but multiple windows are off. Passwords and app
        // cache are not stored, and HelpWebViewClient receives page navigation.
        helpWebView.getSettings().setSavePassword(false);
        helpWebView.getSettings().setAppCacheEnabled(false);
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        helpWebView.getSettings().setSupportMultipleWindows(false);
        helpWebView.setWebViewClient(new HelpWebViewClient(this));
        helpWebView.setWebChromeClient(new WebChromeClient());
        // The Thai variant asks for the help page with head=th.
        if (BasicInfo.isAngThLocale())
        	helpWebView.loadUrl(BasicInfo.serverUrl + "help/help.php?head=th");
        else
        	helpWebView.loadUrl(BasicInfo.serverUrl + "help/help.php");
        helpHandler = new HelpHandler(this);

        if (BasicInfo.secureScreen)
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

        // With no user index the screen cannot serve the account, so it shows re_start and closes.
        if (BasicInfo.userIndex.length() <= 0) {
			Toast.makeText(this, this.getResources().getString(R.string.re_start), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
        // Paired with stopTimers in onStop.
        MainActivity.startTimers();
	}

	@Override
	protected void onStop() {
        super.onStop();
        MainActivity.stopTimers();
	}
}
