/*
 * Click listener that shows a re-login toast when no user index is set, and otherwise starts the
 * purchase of the fixed VIP product through ActivityBilling.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class VipButtonListener implements View.OnClickListener {
    final ActivityBilling billing;

    VipButtonListener(ActivityBilling a) {
        billing = a;
    }

    @Override
    public void onClick(View v) {
        if (BasicInfo.userIndex.length() <= 0)
            Toast.makeText(v.getContext(), billing.getResources().getString(R.string.re_login), Toast.LENGTH_SHORT).show();
        else
            billing.purchase("angtalk_vip");
    }
}
