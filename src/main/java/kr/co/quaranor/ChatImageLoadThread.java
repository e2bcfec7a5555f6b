/*
 * Loads a chat image cached in app-private storage on a background thread, then posts a get_image
 * message to the ChatImageView's handler so the view is updated on the handler's thread. The
 * message is sent whether or not loading succeeded; the handler requests the server image when
 * bitmap is still null.
 */
package kr.co.quaranor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class ChatImageLoadThread extends Thread {
    final ChatImageView chatImage;

    ChatImageLoadThread(ChatImageView chatImage) {
        this.chatImage = chatImage;
    }

    /**
     * Reads the cached PNG named from friendIndex and chatIndex. For example, friendIndex "12" and
     * chatIndex 3 give "msgimg_12_3.png". A missing file leaves bitmap unchanged.
     */
    @Override
    public void run() {
        super.run();

        String fileName = String.format("msgimg_%s_%d.png", this.chatImage.friendIndex, this.chatImage.chatIndex);
        FileInputStream fis = null;

        try {
            fis = this.chatImage.context.openFileInput(fileName);
            // Data that cannot be decoded sets bitmap to null, so the handler then requests the
            // server copy.
            this.chatImage.bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Message msg = this.chatImage.handler.obtainMessage();
        Bundle messageData = new Bundle();
        messageData.putString("cmd", "get_image");
        msg.setData(messageData);
        this.chatImage.handler.sendMessage(msg);
    }
}
