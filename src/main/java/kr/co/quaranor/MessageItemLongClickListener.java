/*
 * A long press asks whether to delete the conversation with that row's user; rows already flagged
 * as deleted only show a toast. The user index is stored in the fragment's deleteUserIndex for
 * DeleteUserDialogListener to read on OK. The new dialog replaces any dialog held in the shared
 * confirmDialog field.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MessageListFragment messageFragment;
	
	MessageItemLongClickListener(MessageListFragment parent)
	{
		messageFragment = parent;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) {

		if(messageFragment.adapter.isDeleted(position))
		{
			Toast.makeText(messageFragment.getActivity(), messageFragment.getResources().getString(R.string.msg_deleted_msg), Toast.LENGTH_SHORT).show();
			// Both paths return true to consume the long press, so the list does not also report a
			// normal click on the row.
			return true;
		}
		
		if(messageFragment.confirmDialog != null && messageFragment.confirmDialog.isShowing())
		{
			messageFragment.confirmDialog.dismiss();
		}
		
		MessageInfo messageItem = (MessageInfo)messageFragment.adapter.getItem(position);

	    String strUserIndex = messageItem.getUserId();
	    String strNickName = messageItem.getNickname();
				
		// This must be set before the dialog is shown, because the OK handler reads it rather than
		// the row.
		messageFragment.deleteUserIndex = strUserIndex;
		
		
		
		messageFragment.confirmDialog = new OkCancelDialog(v.getContext());
		messageFragment.confirmDialog.setTitle(messageFragment.getResources().getString(R.string.msg_delete_title));
		// The nickname fills the placeholder in the confirmation text.
		messageFragment.confirmDialog.setMessage(String.format(messageFragment.getResources().getString(R.string.msg_delete_confirm), strNickName));
		messageFragment.confirmDialog.setOkText(messageFragment.getResources().getString(R.string.msg_delete_button));
		messageFragment.confirmDialog.setListener(messageFragment.deleteUserDialogListener);
		messageFragment.confirmDialog.show();
		
		return true;
	}

}
