/*
 * Attached to the own-side video button, yet it sends the same ActivityPicture intent as
 * MyChatImageClickListener. That intent opens the preview named by midPictureName at "mids" size,
 * not a video player, and is skipped when the name is missing or "none".
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class MyChatVideoClickListener implements View.OnClickListener {
	final ChatItemView itemView;

	MyChatVideoClickListener(ChatItemView itemView) {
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
