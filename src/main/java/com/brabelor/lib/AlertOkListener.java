/*
 * Dialog button listener that confirms the pending JavaScript alert result, which releases the
 * page's blocked alert() call.
 */
package com.brabelor.lib;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertOkListener implements DialogInterface.OnClickListener {

    final PartnerChromeClient parent;
    final JsResult result;

    AlertOkListener(PartnerChromeClient parent, JsResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
