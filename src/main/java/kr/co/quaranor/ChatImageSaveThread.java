package kr.co.quaranor;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ChatImageSaveThread extends Thread {
    final ChatImageView chatImage;
    private Bitmap bitmap;

    ChatImageSaveThread(ChatImageView chatImage, Bitmap bitmap) {
        this.chatImage = chatImage;
        this.bitmap = bitmap;
    }

    /**
     * Writes a PNG to app-private storage under the name ChatImageLoadThread reads, so friendIndex
     * and chatIndex must match at both ends. PNG ignores the quality value. Failures are only logged.
     */
    @Override
    public void run() {
        super.run();

        // Without a context there is nowhere to write, so nothing is saved.
        if (this.chatImage.context == null)
            return;

        String fileName = String.format("msgimg_%s_%d.png", this.chatImage.friendIndex, this.chatImage.chatIndex);
        FileOutputStream fos = null;
        try {
            fos = this.chatImage.context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
