/*
 * Click listener that opens billing: the list activity under a Japanese locale, and otherwise the
 * single billing activity with the extra "type" set to 0.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class BillingButtonListener implements View.OnClickListener {
    final MainActivity activity;

    BillingButtonListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Intent billingActivity;
        if (BasicInfo.isJapaneseLocale())
            billingActivity = new Intent(activity.getBaseContext(),
                    ActivityBillingList.class);
        else {
            billingActivity = new Intent(activity.getBaseContext(),
                    ActivityBilling.class);
            billingActivity.putExtra("type", 0);
        }
        activity.startActivity(billingActivity);
    }
}
