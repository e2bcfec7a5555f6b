/*
 * Opens ActivityPicture for the story's main image at the mids size, passing storyView.imageView's
 * on-screen width and height. Clicks do nothing while storyImageName is "none", the value for
 * which StoryViewHandler hides that view.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class StoryMidsClickListener implements View.OnClickListener {
	final ActivityStoryView storyView;

	StoryMidsClickListener(ActivityStoryView act) {
		this.storyView = act;
	}

	@Override
	public void onClick(View v) {
		if (!storyView.storyImageName.equals("none")) {
			Intent intentPicture = new Intent(v.getContext(), ActivityPicture.class);
			intentPicture.putExtra("picture_name", storyView.storyImageName);
			intentPicture.putExtra("size", "mids");
			intentPicture.putExtra("width", storyView.imageView.getWidth());
			intentPicture.putExtra("height", storyView.imageView.getHeight());
			storyView.startActivity(intentPicture);
		}
	}
}
