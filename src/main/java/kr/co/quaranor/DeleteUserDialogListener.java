/*
 * On OK in the per-user confirmation, deletes the conversation with the user held in the
 * fragment's deleteUserIndex. It sends a server request, removes that user's rows from the local
 * database and removes that user's image files. deleteUserIndex must be set before this dialog is
 * shown, which MessageItemLongClickListener does.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class DeleteUserDialogListener implements DialogButtonListener {

	final MessageListFragment messageFragment;
	
	DeleteUserDialogListener(MessageListFragment parent)
	{
		messageFragment = parent;
	}
	
	@Override
	public void onButtonClick(View v) {	
		
		switch(v.getId())
		{
		case R.id.btnDlgOkCancelOk:
			BasicInfo.showLoading(messageFragment.getActivity());
			HttpRequestThread request = new HttpRequestThread(messageFragment.handler, BasicInfo.serverUrl + "msg_del.php");
			request.addParameter("user_index", BasicInfo.userIndex);
			request.addParameter("user_passwd", BasicInfo.userPassword);
			// This uses the same endpoint as delete-all; a user index here instead of "-1" limits
			// the deletion to one conversation partner.
			request.addParameter("user_index_to", messageFragment.deleteUserIndex);
			request.start();		
			
			//채팅데이터 상대방 관련 데이터 삭제
			ChatDatabaseHelper db = new ChatDatabaseHelper(messageFragment.getActivity());
			db.deleteMessagesByUser(messageFragment.deleteUserIndex);
			db.close();
			
			//상대방 채팅이미지 파일 삭제
			String strPrefix = String.format("msgimg_%s_", messageFragment.deleteUserIndex);
			String strAllFiles[] = messageFragment.getActivity().fileList();
			
			for(int i = 0; i < strAllFiles.length; i++)
			{
				// Short names are skipped so the substring below cannot run past the end of the
				// name.
				if(strAllFiles[i].length() < strPrefix.length() )
				{
					continue;
				}
						
				if(strAllFiles[i].substring(0,  strPrefix.length()).equals(strPrefix))
				{
					messageFragment.getActivity().deleteFile(strAllFiles[i]);
				}
			}
			
			break;
		default:
			break;
		}
		
		messageFragment.confirmDialog.dismiss();			
	}
	
}
