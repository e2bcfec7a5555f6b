/*
 * Opens ActivityPicture for the photo of the bound MessageItemView, passing the image name, the
 * "thumbs" size and the photo view's current width and height in pixels. Because imageName is read
 * at click time, a rebound row opens its latest photo, and a name of "none" makes the click do
 * nothing.
 */
package kr.co.quaranor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class MessageClickListener implements View.OnClickListener {
	final MessageItemView messageView;
	
	MessageClickListener( MessageItemView _view ) {
		messageView = _view;  // so we can reference item later.
	}

	@Override
	public void onClick(View view) {
		if( !messageView.imageName.equals("none") )
		{
			Context context = view.getContext();
			Intent intent = new Intent( context, ActivityPicture.class );
			intent.putExtra("picture_name", messageView.imageName);
			intent.putExtra("size", "thumbs");
			intent.putExtra("width", messageView.photoView.getWidth() );
			intent.putExtra("height", messageView.photoView.getHeight() );
			context.startActivity(intent);
		}
	}
}
