/*
 * Handles the custom-subject dialog buttons. OK trims the text and, if it is empty, shows a toast
 * and leaves the dialog open. Otherwise it puts the text on subjectButton, stores it in
 * subjectText and sets selectedSubjectIndex to 0, the position ProfileSaveClickListener treats as
 * custom text. Cancel and a successful OK both dismiss the dialog.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class ProfileSubjectDialogListener implements DialogButtonListener {
    final ActivityProfile activity;

    ProfileSubjectDialogListener(ActivityProfile act) {
        activity = act;
    }

    @Override
    public void onButtonClick(View v) {
        switch(v.getId()) {
            case R.id.btnDlgSubjectCancel :
                // Cancel moves subjectSpinner back to the previous preset; when
                // selectedSubjectIndex is 0 the spinner is left where it is.
                if (activity.selectedSubjectIndex > 0) {
                    activity.subjectSpinner.setSelection(activity.selectedSubjectIndex);
                }
                break;

            case R.id.btnDlgSubjectOk :
                String strSubject = activity.subjectDialog.getSubject();
                strSubject = strSubject.trim();
                if (strSubject.length() <= 0) {
                    Toast toast = Toast.makeText(v.getContext(), activity.getResources().getString(R.string.profile_subject_err), Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                activity.subjectButton.setText(strSubject);
                activity.selectedSubjectIndex = 0;
                activity.subjectText = strSubject;
                break;
        }
        activity.subjectDialog.dismiss();
    }
}
