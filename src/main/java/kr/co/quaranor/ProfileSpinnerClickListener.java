/*
 * Opens subjectSpinner's list of choices when the subject button is clicked, by calling
 * performClick on the spinner.
 */
package kr.co.quaranor;

import android.view.View;

class ProfileSpinnerClickListener implements View.OnClickListener {
    final ActivityProfile activity;

    ProfileSpinnerClickListener(ActivityProfile act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
		activity.subjectSpinner.performClick();
    }
}
