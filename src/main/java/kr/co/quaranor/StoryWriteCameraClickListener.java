/*
 * Passes request code 101 to ActivityStoryWrite.requestPermissionAndStart; the photo button's
 * listener passes 100.
 */
package kr.co.quaranor;

import android.view.View;

class StoryWriteCameraClickListener implements View.OnClickListener {
	final ActivityStoryWrite write;

	StoryWriteCameraClickListener(ActivityStoryWrite act) {
		this.write = act;
	}

	@Override
	public void onClick(View v) {
		write.requestPermissionAndStart(101);
	}
}
