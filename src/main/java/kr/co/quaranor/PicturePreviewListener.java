package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class PicturePreviewListener implements View.OnClickListener {
    final ActivityBoardWrite write;

    PicturePreviewListener(ActivityBoardWrite write) {
        this.write = write;
    }

    @Override
    public void onClick( View view ) {
        // Opens only when the checkbox is on, no bitmap has been picked, and lastPhotoName is set.
        // That picture is then previewed at thumbs size.
        if( write.useImageCheckBox.isChecked()  && write.bitmap  == null && BasicInfo.lastPhotoName.length() > 0 ) {
            Intent intent = new Intent( view.getContext(), ActivityPicture.class );

            intent.putExtra( "picture_name", BasicInfo.lastPhotoName );
            intent.putExtra( "size", "thumbs" );
            // Passes the image view's current size. Before layout, both values are 0.
            intent.putExtra( "width", write.imageView.getWidth() );
            intent.putExtra( "height", write.imageView.getHeight() );
            write.startActivity( intent );
        }
    }
}
