/*
 * Opens ActivityPicture for the story's storyPhotoName at the thumbs size, passing
 * storyView.photoImage's on-screen width and height. Clicks do nothing while the name is "none",
 * the value for which StoryViewHandler hides that view.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class StoryThumbClickListener implements View.OnClickListener {
	final ActivityStoryView storyView;

	StoryThumbClickListener(ActivityStoryView act) {
		this.storyView = act;
	}

	@Override
	public void onClick(View v) {
		if (!storyView.storyPhotoName.equals("none")) {
			Intent intentPicture = new Intent(v.getContext(), ActivityPicture.class);
			intentPicture.putExtra("picture_name", storyView.storyPhotoName);
			intentPicture.putExtra("size", "thumbs");
			intentPicture.putExtra("width", storyView.photoImage.getWidth());
			intentPicture.putExtra("height", storyView.photoImage.getHeight());
			storyView.startActivity(intentPicture);
		}
	}
}
