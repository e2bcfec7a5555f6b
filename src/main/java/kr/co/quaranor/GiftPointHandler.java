/*
 * Handles result messages for GiftPointDialog: it dismisses the progress indicator, ignores an
 * empty cmd or a stopped dialog, lets BasicInfo.handleResult process the result, and dismisses the
 * dialog only when that call returns false for a msgbox command.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class GiftPointHandler extends Handler
{
	final GiftPointDialog dialog;
	
	public GiftPointHandler(GiftPointDialog dialog)
	{
		super();
		
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		BasicInfo.dismissProgress();
		
		Bundle bundle = msg.getData();
		final String strCmd = bundle.getString("cmd");

		if (strCmd.length() == 0 || this.dialog.context == null)
		{
			return;
		}

		BasicInfo.logDebug("DialogGiftPoint", "strCmd: '" + strCmd + "'");

		if(!BasicInfo.handleResult(this.dialog.context, strCmd, bundle, this.dialog.context.getResources().getString(R.string.sendmsg_title)))
		{
			if(strCmd.equals("msgbox"))
			{
				this.dialog.dismiss();
			}
		}
	}
}
