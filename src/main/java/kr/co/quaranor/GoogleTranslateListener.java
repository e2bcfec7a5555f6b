/*
 * Handles the translator prompt's buttons by id. Only the OK id starts an activity, and it does so
 * through dialog.context, which must be set before any click.
 */
package kr.co.quaranor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.co.quaranor.love.R;

/**
 * OK opens the store page of the translator app that BasicInfo.translateText uses. Every button
 * closes the dialog.
 */
class GoogleTranslateListener implements DialogButtonListener {

	final GoogleTranslateDialog dialog;

	GoogleTranslateListener(GoogleTranslateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onButtonClick(View v) {
		if (v.getId() == R.id.btnDlgOkCancelOk) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.google.android.apps.translate"));
			// With no app to handle market: links, startActivity throws; the exception is caught,
			// so dismiss below still runs.
			try {
				dialog.context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// 스토어 앱이 없는 기기
				e.printStackTrace();
			}
		}
		dialog.dismiss();
	}
}
