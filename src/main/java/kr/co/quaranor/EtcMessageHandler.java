/*
 * Handles replies to EtcFragment's requests, choosing the action by the "cmd" key of each
 * Message's Bundle. It appends event rows to the list, stores the cash balance in BasicInfo, and
 * shows message dialogs or toasts.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class EtcMessageHandler extends Handler {
	final EtcFragment etc;
	
	public EtcMessageHandler(EtcFragment that) {
		etc = that;
	}

	@Override
	public void handleMessage(Message msg) {
		// Progress is dismissed before any check, so even an empty command or a reply after detach
		// clears the loading indicator.
		BasicInfo.dismissProgress();
		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");
		if(strCmd.length() == 0) return;
		if(!etc.isAdded()) return; // Fragment no longer attached
		BasicInfo.logDebug("FragEtc", "strCmd: '" + strCmd + "'");
		
		if(strCmd.equals("event_item"))
		{
			String strIcon = bundle.getString("icon");
			String strTitle = bundle.getString("title");
			String strSubTitle = bundle.getString("content");
			String strType = bundle.getString("type");
			String strInfo = bundle.getString("info");

			etc.eventAdapter.addItem(new EventItem(strIcon, strTitle, strSubTitle, strType, strInfo));
			etc.eventAdapter.notifyDataSetChanged();
		}
		else if(strCmd.equals("cash"))
		{
			// Example: a result of "120" sets cashBalance to 120; a non-numeric result throws
			// NumberFormatException.
			BasicInfo.cashBalance = Integer.parseInt(bundle.getString("result"));
		}
		else if(strCmd.equals("msgbox"))
		{
			String strResult = bundle.getString("result");
			// Only a null result is skipped here; any other text is shown in a dialog titled with
			// bill_title.
			if(strResult != null)
			{
				BasicInfo.showMessageDialog(etc.getActivity(), etc.getResources().getString(R.string.bill_title), strResult);
			}
		}
		else if (strCmd.equals("toast"))
		{
			String strResult = bundle.getString("result");
			// The literal "fail" is swapped for the login prompt string; any other result is shown
			// as received.
			if (strResult.equals("fail")) {
				strResult = etc.getResources().getString(R.string.main_toast_login);
			}
			etc.showToast(strResult);
		}
	}
}
