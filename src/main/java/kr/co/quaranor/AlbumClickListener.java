/*
 * Handles taps on album images. The owner gets an image option dialog, and other users open the
 * full picture screen for the album's photo.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

class AlbumClickListener implements View.OnClickListener {
	final ActivityAlbum albumActivity;

	AlbumClickListener(ActivityAlbum activity) {
		albumActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (albumActivity.isOwner) {
			// Only the profile image offers MODE_ALL. Any other view the owner taps gets
			// MODE_PHOTO_CAMERA.
			if (v.getId() == R.id.imgAlbumProfile) {
				albumActivity.dialogTarget = ImageOptionDialog.MODE_ALL;
			} else {
				albumActivity.dialogTarget = ImageOptionDialog.MODE_PHOTO_CAMERA;
			}
			albumActivity.photoDialog = new ImageOptionDialog(v.getContext());
			albumActivity.photoDialog.setMode(albumActivity.dialogTarget);
			albumActivity.photoDialog.setListener(albumActivity.dialogCallback);
			albumActivity.photoDialog.show();
		} else {
			// A photoName of null or "none" means there is no photo, and the tap then does
			// nothing. Otherwise the "mids" size is requested, along with the current pixel size
			// of profileImage.
			if (albumActivity.photoName != null && ! albumActivity.photoName.equals("none")) {
				Intent intent = new Intent(v.getContext(), ActivityPicture.class);
				intent.putExtra("picture_name", albumActivity.photoName);
				intent.putExtra("size", "mids");
				intent.putExtra("width", albumActivity.profileImage.getWidth());
				intent.putExtra("height", albumActivity.profileImage.getHeight());
				albumActivity.startActivity(intent);
			}
		}
	}
}
