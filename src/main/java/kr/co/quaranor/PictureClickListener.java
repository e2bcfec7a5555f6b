/*
 * Opens ActivityPicture for the story's picture with the same extras as the profile photo, sized
 * from pictureView at click time; only the "none" name blocks it, and no BasicInfo flags are
 * consulted.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class PictureClickListener implements View.OnClickListener {

	final StoryView storyView;

	PictureClickListener(StoryView storyView) {
		this.storyView = storyView;
	}

	@Override
	public void onClick(View v) {
		if (!storyView.pictureName.equals("none")) {
			Intent intent = new Intent(v.getContext(), ActivityPicture.class);
			intent.putExtra("picture_name", storyView.pictureName);
			intent.putExtra("size", "thumbs");
			intent.putExtra("width", storyView.pictureView.getWidth());
			intent.putExtra("height", storyView.pictureView.getHeight());
			storyView.getContext().startActivity(intent);
		}
	}

}
