package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Created with the creating thread's looper, so ChatImageLoadThread's result is applied on that
 * thread.
 */
public class ChatImageHandler extends Handler {
    final ChatImageView chatImage;

    public ChatImageHandler(ChatImageView chatImage) {
        this.chatImage = chatImage;
    }

    @Override
    public void handleMessage(Message msg) {
        String strCmd = "";
        Bundle data = msg.getData();
        strCmd = data.getString("cmd");
        if (strCmd.length() == 0)
            return;

        BasicInfo.logDebug("ChatImageView", "strCmd: '" + strCmd + "'");
        // A cached bitmap is set directly. Without one, the mids image is requested, from the
        // alternate server when isImage is 2. An empty cmd is ignored.
        if (strCmd.equals("get_image")) {
            if (this.chatImage.bitmap != null) {
                this.chatImage.setImageUrl("", null);
                this.chatImage.setImageBitmap(this.chatImage.bitmap);
            } else {
                if (this.chatImage.isImage == 2)
                    this.chatImage.setImageUrl(BasicInfo.videoServerUrl + "mids/" + this.chatImage.fileName, BasicInfo.imageLoader);
                else
                    this.chatImage.setImageUrl(BasicInfo.imageServerUrl + "mids/" + this.chatImage.fileName, BasicInfo.imageLoader);
            }
        }
    }
}
