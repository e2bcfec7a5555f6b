/*
 * Sends a recommendation for the story shown in ActivityStoryView to story_recmnd.php on a new
 * HttpRequestThread, with the user's index and password and the story's storyIndex. The reply goes
 * to storyView.responseListener.
 */
package kr.co.quaranor;

import android.view.View;

class StoryRecommendClickListener implements View.OnClickListener {
	final ActivityStoryView storyView;

	StoryRecommendClickListener(ActivityStoryView act) {
		this.storyView = act;
	}

	@Override
	public void onClick(View v) {
		HttpRequestThread reqThread = new HttpRequestThread(storyView.responseListener, BasicInfo.serverUrl + "story_recmnd.php");
		reqThread.addParameter("user_index", BasicInfo.userIndex);
		reqThread.addParameter("user_passwd", BasicInfo.userPassword);
		reqThread.addParameter("story_index", storyView.storyIndex);
		reqThread.start();
	}
}
