/*
 * On OK, sends the mark-all-read request, whose replies are handled by the fragment's
 * MessageHandler; any button closes the dialog.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class ReadAllDialogListener implements DialogButtonListener {

	final MessageListFragment messageFragment;
	
	ReadAllDialogListener(MessageListFragment parent)
	{
		messageFragment = parent;
	}
	
	@Override
	public void onButtonClick(View v) {
		
		switch(v.getId())
		{
		case R.id.btnDlgOkCancelOk:
			// MessageHandler hides this indicator when the reply arrives.
			BasicInfo.showLoading(messageFragment.getActivity());
			HttpRequestThread request = new HttpRequestThread(messageFragment.handler, BasicInfo.serverUrl + "msg_read_all.php");
			request.addParameter("user_index", BasicInfo.userIndex);
			request.addParameter("user_passwd", BasicInfo.userPassword);
			request.start();					
			break;
		default:
			break;
		}
		
		messageFragment.confirmDialog.dismiss();			
	}
}
