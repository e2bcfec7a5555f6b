package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class SubmitListener implements View.OnClickListener {
    final ActivityBoardWrite write;

    SubmitListener(ActivityBoardWrite write) {
        this.write = write;
    }

    @Override
    public void onClick( View view ) {

        String str = write.contentEdit.getText().toString();
        str = str.trim();

        final Context context = view.getContext();

        // Whitespace-only text counts as empty, so nothing is sent and no progress shows.
        if( str.length() <= 0 ) {
            Toast.makeText( context, write.getResources().getString( R.string.boardwrite_input_talk ), Toast.LENGTH_SHORT ).show();
            return;
        }

        BasicInfo.showProgress( context, write.getResources().getString( R.string.wait_sending ) );

        // Without a bitmap the post is sent directly. imageName stays empty unless the checkbox is
        // on and the last board image is non-empty and not "GONE".
        if( write.bitmap  == null ) {
            write.imageName = "";
            if (write.useImageCheckBox.isChecked() && BasicInfo.lastPhotoName.length() > 0 && !BasicInfo.lastPhotoName.equals("GONE"))
                write.imageName = BasicInfo.lastPhotoName;

            write.sendBoard(false );
        } else {
            // With a bitmap, the image uploads first on its own thread, and the progress shown
            // above stays up meanwhile.
            new ImageUploadThread( write.responseHandler, BasicInfo.serverUrl + "upload_image.php", write.bitmap  ).start();
        }
    }
}
