/*
 * Sends taps on the message list to the right place: the "more" footer, recognized by item id
 * noIndex, loads the next page, and any other row opens the chat at that position.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;

class MessageItemClickListener implements AdapterView.OnItemClickListener {

	final MessageListFragment messageFragment;
	
	MessageItemClickListener(MessageListFragment parent)
	{
		messageFragment = parent;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		
		if(id == messageFragment.noIndex)
		{
			// false keeps the current rows and lastIndex, so the request appends the following
			// page.
			messageFragment.loadMessages(false);
		}
		else
		{			
			messageFragment.openChat(position);				
		}          
	}

}
