/*
 * Refreshes MultiMessageFragment's point display when a broadcast with "cmd" set to "set_point"
 * arrives; other commands are ignored.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PointChangeReceiver extends BroadcastReceiver {
	
	final MultiMessageFragment multiFragment;
	
	PointChangeReceiver(MultiMessageFragment parent)
	{
		multiFragment = parent;
	}

	@Override
	public void onReceive(Context context, Intent receiveIntent) {
		
		// The intent must carry extras with a "cmd" string, because equals is called on it below.
		String strCmd = receiveIntent.getExtras().getString("cmd");
		String strParam = receiveIntent.getExtras().getString("param"); //파라미터				
		
		if(strCmd.equals("set_point"))
		{
			multiFragment.updatePoint();
		}
		
	}

}
