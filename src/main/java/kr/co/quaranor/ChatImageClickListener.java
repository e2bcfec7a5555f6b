/*
 * Opens the partner's chat picture at "mids" size in ActivityPicture, passing the picture view's
 * current size and the isImage flag. Video rows, where videoName is set, are skipped, as are rows
 * whose name is missing or "none".
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class ChatImageClickListener implements View.OnClickListener {
	final ChatItemView itemView;

	ChatImageClickListener(ChatItemView itemView) {
		this.itemView = itemView;
	}
	
    @Override
    public void onClick(View v) {
    	if ( itemView.videoName == null && itemView.midPictureName != null && 
        		itemView.midPictureName.equals("none") == false ) {
    		Intent intent = new Intent(v.getContext(), ActivityPicture.class);
    		intent.putExtra("picture_name", itemView.midPictureName);
    		intent.putExtra("size", "mids");
            intent.putExtra("width", itemView.pictureImage.getWidth());
            intent.putExtra("height", itemView.pictureImage.getHeight());
            intent.putExtra("is_image", itemView.isImage);
    		v.getContext().startActivity(intent);
    	}
    }
    
}
