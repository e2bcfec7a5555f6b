package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class WithdrawClickListener implements View.OnClickListener {

	final ActivityHelp activity;
	
	WithdrawClickListener(ActivityHelp activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// A new dialog replaces withdrawDialog on each click. WithdrawDialogListener dismisses
		// whatever is stored there.
		activity.withdrawDialog = new OkCancelDialog(v.getContext());
		activity.withdrawDialog.setTitle(activity.getResources().getString(R.string.withdraw_title));
		activity.withdrawDialog.setMessage(activity.getResources().getString(R.string.withdraw_confirm));
		activity.withdrawDialog.setOkText(activity.getResources().getString(R.string.withdraw_btn_ok));
		// withdrawDialogListener receives both the OK and Cancel clicks.
		activity.withdrawDialog.setListener(activity.withdrawDialogListener);
		activity.withdrawDialog.show();
	}
}
