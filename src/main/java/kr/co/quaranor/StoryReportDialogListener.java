/*
 * Listens to the buttons of the story report confirmation dialog. OK shows the loading indicator,
 * then starts a report.php request on its own thread carrying the signed-in user's credentials,
 * the URL-encoded nickname and the story key. Any button closes reportDialog afterward.
 */
package kr.co.quaranor;

import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.quaranor.love.R;

/**
 * On OK, reports the story held in fragment.reportStoryIndex.
 */
class StoryReportDialogListener implements DialogButtonListener {
	final StoryFragment fragment;

	StoryReportDialogListener(StoryFragment storyFragment) {
		this.fragment = storyFragment;
	}
	
    @Override
    public void onButtonClick( View v ) {
    	switch ( v.getId() ) {
    	case R.id.btnDlgOkCancelOk:
    		BasicInfo.showLoading(this.fragment.getActivity());
    		
    		String strNickEnc = null;
    		try {
    			// The sender's nickname is URL-encoded as UTF-8, a charset Java always provides.
    			// If strNickEnc stays null, no report is sent.
    			strNickEnc = URLEncoder.encode(BasicInfo.nickname, "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}

    		if( strNickEnc != null ) {
    			HttpRequestThread httpThread = new HttpRequestThread( this.fragment.storyMessageHandler, BasicInfo.serverUrl + "report.php" );
    			httpThread.addParameter("user_index", BasicInfo.userIndex);
    			httpThread.addParameter("user_passwd", BasicInfo.userPassword);
    			httpThread.addParameter("nickname", strNickEnc);
    			// These fixed "where" and "nickname_bad" values go with every story report.
    			httpThread.addParameter("where", "3");
    			// The story key travels in the user_index_bad slot. reportStoryIndex is read at
    			// click time, so it must be set before the dialog opens.
    			httpThread.addParameter("user_index_bad", this.fragment.reportStoryIndex);
    			httpThread.addParameter("nickname_bad", "story");
    			
    			httpThread.start();
    		}
    	// OK falls through into default. The dialog is dismissed for any button.
    	default:
    		break;
    	}
    	
    	this.fragment.reportDialog.dismiss();
    }
	
}
