/*
 * Listens to the buttons of the story screen's block confirmation dialog. OK builds a user.php
 * request with cmd "block", the signed-in user's index and password, and the target user, then
 * starts it on its own thread, so onButtonClick returns before any reply.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

/**
 * On OK, sends a block request for fragment.blockUserIndex. The reply goes to storyMessageHandler.
 */
class StoryBlockDialogListener implements DialogButtonListener {
	final StoryFragment fragment;

	StoryBlockDialogListener(StoryFragment storyFragment) {
		this.fragment = storyFragment;
	}
	
    @Override
    public void onButtonClick( View v ) {
    	switch ( v.getId() ) {
    	case R.id.btnDlgOkCancelOk:
    		HttpRequestThread httpThread = new HttpRequestThread(this.fragment.storyMessageHandler, BasicInfo.serverUrl + "user.php");
    		httpThread.addParameter("user_index", BasicInfo.userIndex);
    		httpThread.addParameter("user_passwd", BasicInfo.userPassword);
    		// Read at click time, so it is whichever user the fragment stored last; it must be set
    		// before the dialog is shown.
    		httpThread.addParameter("user_index_to", this.fragment.blockUserIndex);
    		httpThread.addParameter("cmd", "block");	
    		
    		httpThread.start();
    		
    	// OK falls through into default. The dialog is dismissed for any button.
    	default:
    		break;
    	}
    	
    	this.fragment.blockDialog.dismiss();
    }
	
}
