/*
 * Opens one of three terms pages in ActivityWebView, chosen by which button was clicked, and
 * passes the page title and URL as Intent extras.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

class HelpTermsClickListener implements View.OnClickListener {

	final ActivityHelp activity;
	
	HelpTermsClickListener(ActivityHelp activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent webIntent;
        
		// The cases differ only in their title string and num query value, and the first button
		// sends no num at all; any other view ID does nothing.
		switch (v.getId()) {
		case R.id.btnHelpTerms:
			// 이용 약관 1
			webIntent = new Intent(activity.getBaseContext(), ActivityWebView.class);
			webIntent.putExtra("title", activity.getResources().getString(R.string.terms_title));

			// For isAngThLocale the URL gains head=th, joined with & when num follows; for
			// example, button 2 gives help/terms.php?head=th&num=2, and help/terms.php?num=2
			// otherwise.
			if (BasicInfo.isAngThLocale()) {
				webIntent.putExtra("url", BasicInfo.serverUrl + "help/terms.php?head=th");
			} else {
				webIntent.putExtra("url", BasicInfo.serverUrl + "help/terms.php");
			}

			activity.startActivity(webIntent);
			break;

		case R.id.btnHelpTerms2:
			// 이용 약관 2
			webIntent = new Intent(activity.getBaseContext(), ActivityWebView.class);
			webIntent.putExtra("title", activity.getResources().getString(R.string.terms_title_2));

			if (BasicInfo.isAngThLocale()) {
				webIntent.putExtra("url", BasicInfo.serverUrl + "help/terms.php?head=th&num=2");
			} else {
				webIntent.putExtra("url", BasicInfo.serverUrl + "help/terms.php?num=2");
			}

			activity.startActivity(webIntent);
			break;

		case R.id.btnHelpTerms3:
			// 이용 약관 3
			webIntent = new Intent(activity.getBaseContext(), ActivityWebView.class);
			webIntent.putExtra("title", activity.getResources().getString(R.string.terms_title_3));

			if (BasicInfo.isAngThLocale()) {
				webIntent.putExtra("url", BasicInfo.serverUrl + "help/terms.php?head=th&num=3");
			} else {
				webIntent.putExtra("url", BasicInfo.serverUrl + "help/terms.php?num=3");
			}

			activity.startActivity(webIntent);
			break;
		}

	}
}
