/*
 * Runs saveBitmapToFile on a background thread, using the activity held by the click listener that
 * started it.
 */
package kr.co.quaranor;

class PictureSaveThread extends Thread {
    final PictureSaveClickListener clickListener;

    PictureSaveThread(PictureSaveClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void run() {
		clickListener.activity.saveBitmapToFile();
    }
}
