/*
 * Asks the user to confirm marking every conversation as read, dismissing any dialog already
 * showing in the shared confirmDialog field. OK is handled by the fragment's
 * readAllDialogListener; unlike the delete dialogs, no OK text is set here.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class ReadAllClickListener implements View.OnClickListener {
	
	final MessageListFragment messageFragment;
	
	ReadAllClickListener(MessageListFragment parent)
	{
		messageFragment = parent;
	}

	@Override
	public void onClick(View v) {

		// The old dialog is closed before the field is overwritten, so it does not stay on screen
		// with nothing holding it.
		if(messageFragment.confirmDialog != null && messageFragment.confirmDialog.isShowing())
		{
			messageFragment.confirmDialog.dismiss();
		}
		
		messageFragment.confirmDialog = new OkCancelDialog(v.getContext());
		messageFragment.confirmDialog.setTitle(messageFragment.getResources().getString(R.string.msg_read_title));
		messageFragment.confirmDialog.setMessage(messageFragment.getResources().getString(R.string.msg_read_confirm));
		messageFragment.confirmDialog.setListener(messageFragment.readAllDialogListener);
		messageFragment.confirmDialog.show();
	}

}
