/*
 * Opens ActivityPicture for the writer's profile photo, passing its name, the "thumbs" size and
 * the photo view's current on-screen width and height.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class PhotoClickListener implements View.OnClickListener {

	final StoryView storyView;

	PhotoClickListener(StoryView storyView) {
		this.storyView = storyView;
	}

	@Override
	public void onClick(View v) {
		// These are the same flags setPhoto uses to hide the photo, so a click does nothing while
		// the photo is hidden for those reasons.
		if (BasicInfo.showProfilePhoto && !BasicInfo.storyPhotoBlocked && !storyView.photoName.equals("none")) {
			Intent intent = new Intent(v.getContext(), ActivityPicture.class);
			intent.putExtra("picture_name", storyView.photoName);
			intent.putExtra("size", "thumbs");
			intent.putExtra("width", storyView.photoView.getWidth());
			intent.putExtra("height", storyView.photoView.getHeight());
			storyView.getContext().startActivity(intent);
		}
	}

}
