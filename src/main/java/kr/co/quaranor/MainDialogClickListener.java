/*
 * Rating-dialog button handler. The OK button opens the store page for the market id when one is
 * set, and every button then dismisses the dialog.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.co.quaranor.love.R;

class MainDialogClickListener implements DialogButtonListener {
    final MainActivity activity;

    MainDialogClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btnDlgOkCancelOk: {
                if (activity.marketUrl != null && activity.marketUrl.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + activity.marketUrl));
                    activity.startActivity(intent);
                }
                break;
            }
        }
        // Runs for every button id, so any non-OK button only closes the dialog.
        activity.rateDialog.dismiss();
    }
}
