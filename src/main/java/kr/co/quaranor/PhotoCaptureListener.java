/*
 * Click handler that calls ActivityBoardWrite.checkPermissions with 101; PhotoPickListener does
 * the same with 100.
 */
package kr.co.quaranor;

import android.view.View;

class PhotoCaptureListener implements View.OnClickListener {
    final ActivityBoardWrite write;

    PhotoCaptureListener(ActivityBoardWrite write) {
        this.write = write;
    }

    @Override
    public void onClick( View view ) {
        write.checkPermissions( 101 );
    }
}
