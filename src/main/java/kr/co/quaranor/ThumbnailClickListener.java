/*
 * Opens the profile thumbnail named by pictureName at "thumbs" size in ActivityPicture, passing
 * the photo view's size. Unlike the chat picture listeners it sends no is_image extra, and it does
 * nothing when the name is missing or "none".
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {
	final ChatItemView itemView;

	ThumbnailClickListener(ChatItemView itemView) {
		this.itemView = itemView;
	}
	
    @Override
    public void onClick(View v) {
    	if ( itemView.pictureName != null && itemView.pictureName.equals("none") == false ) {
    		Intent intent = new Intent(v.getContext(), ActivityPicture.class);
    		intent.putExtra("picture_name", itemView.pictureName);
    		intent.putExtra("size", "thumbs");
        	intent.putExtra("width", itemView.photoImage.getWidth());
            intent.putExtra("height", itemView.photoImage.getHeight());
    		v.getContext().startActivity(intent);
    	}
    }
    
}
