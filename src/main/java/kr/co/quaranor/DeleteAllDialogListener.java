/*
 * Handles the buttons of the delete-all confirmation. On OK it asks the server to delete every
 * conversation, then clears the local chat database and every private file whose name starts with
 * "msgimg_". The server's reply arrives later through the fragment's handler, and any button
 * closes the dialog.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class DeleteAllDialogListener implements DialogButtonListener {

	final MessageListFragment messageFragment;
	
	DeleteAllDialogListener(MessageListFragment parent)
	{
		messageFragment = parent;
	}
	
	@Override
	public void onButtonClick(View v) {
		
		switch(v.getId())
		{
		case R.id.btnDlgOkCancelOk:
			BasicInfo.showLoading(messageFragment.getActivity());
			// The request runs on its own thread and reports to the fragment's MessageHandler, so
			// the local deletion below does not wait for the server's answer.
			HttpRequestThread request = new HttpRequestThread(messageFragment.handler, BasicInfo.serverUrl + "msg_del.php");
			request.addParameter("user_index", BasicInfo.userIndex);
			request.addParameter("user_passwd", BasicInfo.userPassword);
			request.addParameter("user_index_to", "-1"); //전체삭제
			request.start();
			
			//채팅데이터 모두 삭제
			ChatDatabaseHelper db = new ChatDatabaseHelper(messageFragment.getActivity());
			db.deleteAllMessages();
			db.close();
			
			//채팅이미지 파일 모두 삭제
			String strAllFiles[] = messageFragment.getActivity().fileList();
			
			for(int i = 0; i < strAllFiles.length; i++)
			{
				// Names shorter than the prefix are skipped so the substring below stays in range;
				// for example, "a.png" has 5 characters, fewer than the prefix's 7.
				if(strAllFiles[i].length() < "msgimg_".length() )
				{
					continue;
				}
						
				if(strAllFiles[i].substring(0,  "msgimg_".length()).equals("msgimg_"))
				{
					messageFragment.getActivity().deleteFile(strAllFiles[i]);
				}
			}
			
			break;
		default:
			break;
		}
		
		// This runs for OK and for every other button, so Cancel only closes the dialog.
		messageFragment.confirmDialog.dismiss();			
	}
	
}
