/*
 * Handles the withdraw confirmation dialog: OK starts the withdraw.php request with the stored
 * credentials, and every button click dismisses the dialog stored on ActivityHelp.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class WithdrawDialogListener implements DialogButtonListener {

	final ActivityHelp activity;
	
	WithdrawDialogListener(ActivityHelp activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
		// Only OK sends the withdraw request, and its reply goes to helpHandler.
		case R.id.btnDlgOkCancelOk:
			// 회원탈퇴를 요청한다.
			BasicInfo.showLoading(v.getContext());
			HttpRequestThread reqThread = new HttpRequestThread(
					activity.helpHandler, BasicInfo.serverUrl + "withdraw.php");
			reqThread.addParameter("user_index", BasicInfo.userIndex);
			reqThread.addParameter("user_passwd", BasicInfo.userPassword);
			reqThread.start();
		}

		// Runs for every button, and in the OK case only after the request thread has started.
		activity.withdrawDialog.dismiss();
	}

}
