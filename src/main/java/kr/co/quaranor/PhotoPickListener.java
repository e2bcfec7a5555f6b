/*
 * Click handler that calls ActivityBoardWrite.checkPermissions with 100; PhotoCaptureListener
 * passes 101 instead.
 */
package kr.co.quaranor;

import android.view.View;

class PhotoPickListener implements View.OnClickListener {
    final ActivityBoardWrite write;

    PhotoPickListener(ActivityBoardWrite write) {
        this.write = write;
    }

    @Override
    public void onClick( View view ) {
        write.checkPermissions( 100 );
    }
}
