/*
 * Handles a photo tap on a user row and is bound to one UserItemView, whose fields are read at
 * click time. Depending on BasicInfo flags and the locale, it starts ActivityAlbum with the user's
 * profile extras, or ActivityPicture with the photo name, a size label and the photo view's pixel
 * size.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class UserPhotoClickListener implements View.OnClickListener {
	final UserItemView itemView;
	
	UserPhotoClickListener(UserItemView itemView) {
		this.itemView= itemView;
	}
	
	/**
	 * Does nothing while photos are disabled. The Thai locale opens the album even when the user
	 * has no photo.
	 */
	public void onClick(View v) {
		if (BasicInfo.showProfilePhoto) {
			if (BasicInfo.isThaiLocale()) {
			    Intent intent= new Intent(v.getContext(), ActivityAlbum.class);
			    intent.putExtra("user_index", itemView.userIndex);
			    intent.putExtra("nick_name", itemView.nickName);
			    intent.putExtra("user_sex", itemView.sex);
			    intent.putExtra("user_age", itemView.age);
			    intent.putExtra("photo_name", itemView.photoName);
			    itemView.context.startActivity(intent);	
			} else {
				// Other locales open the single picture only when photos are not blocked and the
				// name is not "none".
				if (!BasicInfo.photoBlocked && !itemView.photoName.equals("none")) {
				    Intent intent= new Intent(v.getContext(), ActivityPicture.class);
				    intent.putExtra("picture_name", itemView.photoName);
				    // List rows send "thumbs"; every other view type sends "mids".
				    if (itemView.viewType==UserItemView.VIEW_TYPE_LIST) intent.putExtra("size", "thumbs");
				    else intent.putExtra("size", "mids");
				    // Passes the photo view's on-screen size at click time.
				    intent.putExtra("width", itemView.photoView.getWidth());
				    intent.putExtra("height", itemView.photoView.getHeight());
				    v.getContext().startActivity(intent);
				}
			}
		}
	}
}
