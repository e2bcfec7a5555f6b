/*
 * Exit-dialog button handler that dismisses the dialog, opens the store page when an update is
 * required, and then always finishes the activity.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ExitDialogListener implements DialogButtonListener {
	final MainActivity activity;

	ExitDialogListener(MainActivity a) {
		activity = a;
	}

	@Override
	public void onButtonClick(View v) {
		activity.finishDialog.dismiss();

		if (activity.updateRequired) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Uses the configured market id when it is non-empty, and otherwise this app's own
			// package name.
			if (activity.marketUrl != null && activity.marketUrl.length() > 0)
				i.setData(Uri.parse("market://details?id=" + activity.marketUrl));
			else
				i.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
			activity.startActivity(i);
			activity.updateRequired = false;
		}
		activity.finish();
	}
}
