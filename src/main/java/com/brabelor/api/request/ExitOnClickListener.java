/*
 * Button handler for NetworkTask's network-error dialog that dismisses the dialog and then ends
 * the whole app process.
 */
package com.brabelor.api.request;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    final NetworkTask task;

    ExitOnClickListener(NetworkTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
