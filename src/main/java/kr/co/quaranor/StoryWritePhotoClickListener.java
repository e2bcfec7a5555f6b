/*
 * Passes request code 100 to ActivityStoryWrite.requestPermissionAndStart; the camera button's
 * listener passes 101.
 */
package kr.co.quaranor;

import android.view.View;

class StoryWritePhotoClickListener implements View.OnClickListener {
	final ActivityStoryWrite write;

	StoryWritePhotoClickListener(ActivityStoryWrite act) {
		this.write = act;
	}

	@Override
	public void onClick(View v) {
		write.requestPermissionAndStart(100);
	}
}
