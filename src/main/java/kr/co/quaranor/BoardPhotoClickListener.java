/*
 * Opens ActivityPicture for the writer's profile photo when it is tapped, under the same
 * show-photo and not-blocked settings setPhoto checks, passing the file name, the thumbs size and
 * the view's width and height.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class BoardPhotoClickListener implements View.OnClickListener {
    final BoardItemView item;

    BoardPhotoClickListener(BoardItemView act) {
        this.item = act;
    }

    @Override
    public void onClick(View v) {
        if (BasicInfo.showProfilePhoto && !BasicInfo.photoBlocked && !this.item.photoName.equals("none")) {
            Intent pictureIntent = new Intent(v.getContext(), ActivityPicture.class);
            pictureIntent.putExtra("picture_name", this.item.photoName);

            pictureIntent.putExtra("size", "thumbs");
            pictureIntent.putExtra("width", this.item.photoView.getWidth());
            pictureIntent.putExtra("height", this.item.photoView.getHeight());

            this.item.getContext().startActivity(pictureIntent);
        }
    }
}
