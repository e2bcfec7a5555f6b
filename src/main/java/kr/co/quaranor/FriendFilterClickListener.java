/*
 * Switches the friends-only filter between 0 and 1, shows it as the button's selected state and
 * reloads the list from the first page.
 */
package kr.co.quaranor;

import android.view.View;

class FriendFilterClickListener implements View.OnClickListener {
	
	final MessageListFragment messageFragment;
	
	FriendFilterClickListener(MessageListFragment parent)
	{
		messageFragment = parent;
	}


	@Override
	public void onClick(View v) {			       

		// Only 0 counts as off; any other value, including one above 1 written by MessageHandler,
		// is switched to 0.
		if(messageFragment.onlyFriend == 0)
		{
			messageFragment.onlyFriend = 1;
			messageFragment.friendFilterButton.setSelected(true);
		}
		else
		{
			messageFragment.onlyFriend = 0;
			messageFragment.friendFilterButton.setSelected(false);
		}
		
		// true clears the current rows and resets paging before the request.
		messageFragment.loadMessages(true);		
	}

}
