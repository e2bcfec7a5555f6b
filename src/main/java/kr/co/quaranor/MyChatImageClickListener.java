/*
 * Opens the user's own chat picture at "mids" size in ActivityPicture, passing the own picture
 * view's size and isImage. There is no video check, so on a video row it opens the preview picture
 * derived by toPngName.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class MyChatImageClickListener implements View.OnClickListener {
	final ChatItemView itemView;

	MyChatImageClickListener(ChatItemView itemView) {
		this.itemView = itemView;
	}
	
    @Override
    public void onClick(View v) {
    	if ( itemView.midPictureName != null && itemView.midPictureName.equals("none") == false ) {
    		Intent intent = new Intent(v.getContext(), ActivityPicture.class);
    		intent.putExtra("picture_name", itemView.midPictureName);
    		intent.putExtra("size", "mids");
            intent.putExtra("width", itemView.myPictureImage.getWidth());
            intent.putExtra("height", itemView.myPictureImage.getHeight());
            intent.putExtra("is_image", itemView.isImage);
    		v.getContext().startActivity(intent);
    	}
    }
    
}
