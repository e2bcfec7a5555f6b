/*
 * Reacts to push broadcasts while the message list is shown. Only a cmd of gcm_msg is handled; its
 * extras become one row given to the fragment's adapter, then the empty-list view is hidden and
 * the list is redrawn. Missing numeric extras fall back to defaults: sex and age 0, type 1,
 * is_image 0 and timestamp 0.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

class MessageListGcmReceiver extends BroadcastReceiver {
	
	final MessageListFragment messageFragment;
	
	MessageListGcmReceiver(MessageListFragment parent)
	{
		messageFragment = parent;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String cmd = intent.getExtras().getString("cmd");
		
		if(!cmd.equals("gcm_msg"))
		{
			return;
		}
			    
	    String strResult = intent.getExtras().getString("param");	    
		
	    String strUserIndex = intent.getExtras().getString("user_index");
	    String strNickName = intent.getExtras().getString("nick_name");
	    String strPhotoName = intent.getExtras().getString("photo_name") ;
	    int nSex = intent.getExtras().getInt("sex", 0);
	    int nAge = intent.getExtras().getInt("age", 0);
	    String strDate = intent.getExtras().getString("date");
	    int nType = intent.getExtras().getInt("type", 1);
	    int nIsImage = intent.getExtras().getInt("is_image", 0);
	    String strContent = intent.getExtras().getString("content");
	    int nTimestamp = intent.getExtras().getInt("timestamp", 0);
	    
	    // For photos and videos the content is replaced by a localized label, so the list shows
	    // that label instead of the message content.
	    if(nIsImage == 1) strContent = messageFragment.getResources().getString(R.string.msg_picture);
	    else if(nIsImage == 2) strContent = messageFragment.getResources().getString(R.string.msg_video);
	    
	    // The age text is fixed to the one-second string and the distance to "??km", since no time
	    // display or position is read from the push.
	    String strAgo = messageFragment.getResources().getString(R.string.msg_1second);
	    
	    String strDistance = "??km";
	    
		messageFragment.adapter.addOrUpdateMessage(strPhotoName, strUserIndex, strNickName, nSex, nAge, 0, strAgo, strContent, -1, false, strDistance, 0, nTimestamp);
		messageFragment.noMessageView.setVisibility(View.GONE);
		messageFragment.adapter.notifyDataSetChanged();

	}


}
