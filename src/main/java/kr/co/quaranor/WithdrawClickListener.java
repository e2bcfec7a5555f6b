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
		// A new dialog replaces helpDialogHelper on each click. WithdrawDialogListener dismisses
		// whatever is stored there.
		activity.helpDialogHelper = new OkCancelDialog(v.getContext());
		activity.helpDialogHelper.setTitle(activity.getResources().getString(R.string.withdraw_title));
		activity.helpDialogHelper.setMessage(activity.getResources().getString(R.string.withdraw_confirm));
		activity.helpDialogHelper.setOkText(activity.getResources().getString(R.string.withdraw_btn_ok));
		// dialogListener receives both the OK and Cancel clicks.
		activity.helpDialogHelper.setListener(activity.dialogListener);
		activity.helpDialogHelper.show();
	}
}
