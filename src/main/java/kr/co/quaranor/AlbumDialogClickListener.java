/*
 * Routes button clicks from ActivityAlbum's image option dialog according to the activity's
 * dialogTarget. MODE_ALL and MODE_PHOTO_CAMERA act on the user's profile image. MODE_DELETE_VIEW
 * and MODE_PHOTO act on the album photo at the adapter's selectedPosition. A button either asks
 * the activity for permissions with a request code, starts an HttpRequestThread that posts an
 * image delete whose reply goes to album.responseHandler, or opens ActivityPicture. Every path
 * except the two early returns ends by dismissing album.photoDialog, including clicks on unmatched
 * ids and other dialogTarget values.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

class AlbumDialogClickListener implements ImageOptionListener {
	final ActivityAlbum album;

	AlbumDialogClickListener(ActivityAlbum act) {
		this.album = act;
	}

	@Override
	public void onOptionClick(View v) {
		// The profile branch passes request codes 100 and 102, which differ from the 101 and 103
		// used by the album branch below.
		if (album.dialogTarget == ImageOptionDialog.MODE_ALL || album.dialogTarget == ImageOptionDialog.MODE_PHOTO_CAMERA) {
			int buttonId = v.getId();

			switch (buttonId) {
				case R.id.btnDlgImagePhoto:
					album.requestPhotoPermissionsAndOpen(100);
					break;

				case R.id.btnDlgImageCamera:
					album.requestPhotoPermissionsAndOpen(102);
					break;

				case R.id.btnDlgImageDelete:
					// The profile delete sends image_type profile with update_db 1 and no
					// photo_index, and it returns at once without waiting for the reply.
					HttpRequestThread reqThread = new HttpRequestThread(album.responseHandler, BasicInfo.imageServerUrl + "image_del.php");
					reqThread.addParameter("user_index", BasicInfo.userIndex);
					reqThread.addParameter("user_passwd", BasicInfo.userPassword);
					reqThread.addParameter("image_type", "profile");
					reqThread.addParameter("update_db", "1");
					reqThread.start();
					break;

				case R.id.btnDlgImageView:
					// The string "none" in BasicInfo.photoName means there is no profile photo, so
					// the click opens nothing, yet the dialog still closes below.
					if (!BasicInfo.photoName.equals("none")) {
						Intent intentPicture = new Intent(v.getContext(), ActivityPicture.class);
						intentPicture.putExtra("picture_name", BasicInfo.photoName);
						// The profile picture opens at the mids size, with the profile view's
						// current on-screen width and height.
						intentPicture.putExtra("size", "mids");
						intentPicture.putExtra("width", album.profileImage.getWidth());
						intentPicture.putExtra("height", album.profileImage.getHeight());
						album.startActivity(intentPicture);
					}
					break;
			}
		}
		else if (album.dialogTarget == ImageOptionDialog.MODE_DELETE_VIEW
				|| album.dialogTarget == ImageOptionDialog.MODE_PHOTO) {
			int buttonId = v.getId();
			AlbumPhoto albumPhoto;

			switch (buttonId) {
				case R.id.btnDlgImagePhoto:
					album.requestPhotoPermissionsAndOpen(101);
					break;

				case R.id.btnDlgImageCamera:
					album.requestPhotoPermissionsAndOpen(103);
					break;

				case R.id.btnDlgImageDelete:
					// selectedPosition is used as the adapter position of the photo this dialog
					// acts on.
					albumPhoto = (AlbumPhoto) album.albumAdapter.getItem(album.selectedPosition);
					if (albumPhoto != null) {
						// The album delete differs from the profile delete by image_type album and
						// by the photo_index of the selected AlbumPhoto.
						HttpRequestThread reqThread = new HttpRequestThread(album.responseHandler, BasicInfo.imageServerUrl + "image_del.php");
						reqThread.addParameter("user_index", BasicInfo.userIndex);
						reqThread.addParameter("user_passwd", BasicInfo.userPassword);
						reqThread.addParameter("image_type", "album");
						reqThread.addParameter("update_db", "1");
						reqThread.addParameter("photo_index", String.valueOf(albumPhoto.getPhotoIndex()));
						reqThread.start();
					}
					else {
						// No item selected: leave the dialog open
						return;
					}
					break;

				case R.id.btnDlgImageView:
					albumPhoto = (AlbumPhoto) album.albumAdapter.getItem(album.selectedPosition);
					if (albumPhoto != null) {
						Intent intentPicture = new Intent(v.getContext(), ActivityPicture.class);
						// Album photos open at the thumbs size with the fixed ActivityAlbum
						// thumbnail dimensions, and they also pass short_name, built by
						// BasicInfo.shortenDomain from the photo name.
						intentPicture.putExtra("picture_name", albumPhoto.getPhotoName());
						intentPicture.putExtra("short_name", BasicInfo.shortenDomain(albumPhoto.getPhotoName()));
						intentPicture.putExtra("size", "thumbs");
						intentPicture.putExtra("width", ActivityAlbum.thumbnailWidth);
						intentPicture.putExtra("height", ActivityAlbum.thumbnailHeight);
						album.startActivity(intentPicture);
					}
					else {
						// No item selected: leave the dialog open
						return;
					}
					break;
			}
		}
		album.photoDialog.dismiss();
	}
}
