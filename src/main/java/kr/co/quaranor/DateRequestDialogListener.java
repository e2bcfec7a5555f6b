/*
 * Handles the OK and Cancel buttons of ActivityUserList's date request dialog, sending date_ok or
 * date_cancel plus the list's dateText through MainActivity.sendMessage. Requests that arrive
 * while the dialog is open wait in list.userList. Accepting discards them. Declining shows the
 * first queued request next.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class DateRequestDialogListener implements DialogButtonListener {
	final ActivityUserList list;

	DateRequestDialogListener(ActivityUserList act) {
		this.list = act;
	}

	@Override
	public void onButtonClick(View v) {
		boolean retry = false;
		
		switch (v.getId()) {
		case R.id.btnDlgOkCancelOk:
			// Accepting empties the queue, so no further queued request is shown after this one.
			list.userList.clear();

			String strSend = "date_ok " + list.dateText + "\n";
			MainActivity.sendMessage(list.getBaseContext(), strSend);
			break;
			
		case R.id.btnDlgOkCancelCancel:
			strSend = "date_cancel " + list.dateText + "\n";
			MainActivity.sendMessage(list.getBaseContext(), strSend);
			retry = true;
			break;
		}
		
		// The dialog is dismissed before the next request is shown. The queue is read from its
		// head: element 0 is shown, then removed.
		list.dateDialog.dismiss();

		if (retry && !list.userList.isEmpty()) {
			String strUserId = ((UserInfo) list.userList.get(0)).getUserIndex();
			int numSex = ((UserInfo) list.userList.get(0)).getSex();
			int numAge = ((UserInfo) list.userList.get(0)).getAge();
			String strPhoto = ((UserInfo) list.userList.get(0)).getPhotoName();
			String strName = ((UserInfo) list.userList.get(0)).getNickName();
			list.showDateDialog(strUserId, numSex, numAge, strPhoto, strName);
			list.userList.remove(0);
		}
	}
}
