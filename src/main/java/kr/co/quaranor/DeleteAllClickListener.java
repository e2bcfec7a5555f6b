/*
 * Asks the user to confirm deleting every conversation. The new dialog goes into the fragment's
 * shared confirmDialog field, and the deletion itself runs in the fragment's
 * deleteAllDialogListener when OK is pressed.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class DeleteAllClickListener implements View.OnClickListener {

	final MessageListFragment messageFragment;
	
	DeleteAllClickListener(MessageListFragment parent)
	{
		messageFragment = parent;
	}
	
	@Override
	public void onClick(View v) {
		
		// An earlier dialog still on screen is closed first, because the field is about to be
		// overwritten and that dialog would stay visible with nothing holding it.
		if(messageFragment.confirmDialog != null && messageFragment.confirmDialog.isShowing())
		{
			messageFragment.confirmDialog.dismiss();
		}
		
		messageFragment.confirmDialog = new OkCancelDialog(v.getContext());
		messageFragment.confirmDialog.setTitle(messageFragment.getResources().getString(R.string.msg_delete_title));
		messageFragment.confirmDialog.setMessage(messageFragment.getResources().getString(R.string.msg_delete_all_confirm));
		messageFragment.confirmDialog.setOkText(messageFragment.getResources().getString(R.string.msg_delete_button));
		messageFragment.confirmDialog.setListener(messageFragment.deleteAllDialogListener);
		messageFragment.confirmDialog.show();
	}

}
