/*
 * Button callback for ActivityBillingList's error dialog.
 */
package kr.co.quaranor;

import android.view.View;

class DialogDismissListener implements DialogButtonListener {
    final ActivityBillingList list;

    DialogDismissListener(ActivityBillingList list) {
        this.list = list;
    }

    @Override
    public void onButtonClick( View view ) {
        // The switch has only a default branch, so every button id dismisses errorDialog.
        switch( view.getId() ) {
            default:
                list.errorDialog.dismiss();
                break;
        }
    }
}
