/*
 * Opens ActivityPicture for the post picture when it is tapped, unless the name is "none", passing
 * the file name, the thumbs size and the view's size.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class BoardPictureClickListener implements View.OnClickListener {
    final BoardItemView item;

    BoardPictureClickListener(BoardItemView act) {
        this.item = act;
    }

    @Override
    public void onClick(View v) {
        if (!this.item.pictureName.equals("none")) {
            Intent pictureIntent = new Intent(v.getContext(), ActivityPicture.class);
            pictureIntent.putExtra("picture_name", this.item.pictureName);

            pictureIntent.putExtra("size", "thumbs");
            // Width and height are read when the click happens, so they reflect the laid-out view.
            pictureIntent.putExtra("width", this.item.pictureView.getWidth());
            pictureIntent.putExtra("height", this.item.pictureView.getHeight());

            this.item.getContext().startActivity(pictureIntent);
        }
    }
}
