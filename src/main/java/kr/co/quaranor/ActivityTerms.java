/*
 * Shows one of two terms texts read from assets, chosen by the terms_num extra. A value of 1
 * selects terms.txt with terms_title. Any other value, including 0 when the key is absent, selects
 * terms_2.txt with terms_title_2. The shared timers run while the screen is started.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.quaranor.love.R;

public class ActivityTerms extends Activity {

	TextView termsText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_terms);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);
 
		// 어떤 약관 내용을 읽을 것인지 받아온다.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; getInt returns 0 for a missing key.
		int num = bundle.getInt("terms_num");

		// 커스텀 타이틀의 제목글자 설정
		TextView titleText = (TextView) findViewById(R.id.txtTitle);
		if( num == 1 ) {
			titleText.setText(getResources().getString(R.string.terms_title));
		}
		else {
			titleText.setText(getResources().getString(R.string.terms_title_2));
		}

		termsText = (TextView) findViewById(R.id.txtTerms);
		String terms = null;
		if( num == 1 ) {
			terms = BasicInfo.readAssetText(this, "terms.txt");
		}
		else {
			terms = BasicInfo.readAssetText(this, "terms_2.txt");
		}
		// The asset text is shown exactly as readAssetText returns it.
		termsText.setText(terms);

		if( BasicInfo.secureScreen ) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	protected void onStart() {
		super.onStart();

		MainActivity.startTimers();
	}

	protected void onStop() {
		super.onStop();

		MainActivity.stopTimers();
	}

}
