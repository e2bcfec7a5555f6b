/*
 * Any finishDialog button dismisses the dialog, and the profile screen also finishes when
 * BasicInfo.finishAfterNotice is set; the button id plays no part in the choice.
 */
package kr.co.quaranor;

import android.view.View;

class ProfileDialogDismissListener implements DialogButtonListener {
    final ActivityProfile activity;

    ProfileDialogDismissListener(ActivityProfile act) {
        activity = act;
    }

    @Override
    public void onButtonClick(View v) {
    	switch (v.getId()) {
    		default :
    			break;
    	}
    	
        activity.finishDialog.dismiss();
        if (BasicInfo.finishAfterNotice) {
            activity.finish();
        }
    }
}
