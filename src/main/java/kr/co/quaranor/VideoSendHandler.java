/*
 * Turns video upload messages into changes on DialogSendVideo: "video_fail" recolors the title and
 * shows an error matched to the result, and "video_result" forwards the result to the dialog's
 * resultHandler and then closes the dialog. Other commands are ignored.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class VideoSendHandler extends Handler {
	final DialogSendVideo dialog;
	
	public VideoSendHandler(DialogSendVideo dialogSendVideo) {
		dialog = dialogSendVideo;
	}

	@Override
	public void handleMessage(Message msg) {
        Bundle bResponse = msg.getData();
        String strCmd = bResponse.getString("cmd");
        // An empty cmd is dropped here; a null one throws, since length() is called on it.
        if(strCmd.length() == 0) return;
        BasicInfo.logDebug("DialogSendVideo", "strCmd: '"+strCmd+"'");		

        if(strCmd.equals("video_fail")) {
        	String strResult = bResponse.getString("result");
        	int colorBad = dialog.context.getResources().getColor(R.color.color_text_bad);
        	dialog.titleView.setTextColor(colorBad);
        	dialog.setTitle(R.string.video_send_fail);
        	if(strResult.equals("format_err")) {
        		dialog.setMessage(R.string.video_err_format);
        	} else if(strResult.equals("too_big")) {
        		// videoSizeMax is in megabytes and is turned into bytes for formatting, e.g. 10
        		// becomes 10 * 1024 * 1024 = 10,485,760.
        		String strMessage = String.format(dialog.context.getResources().getString(R.string.video_err_too_big), BasicInfo.formatFileSize(BasicInfo.videoSizeMax*1024*1024));
        		dialog.setMessage(strMessage);
        	} else {
        		// Any result other than format_err and too_big gets the generic error.
        		dialog.setMessage(R.string.err_unknown);
        	}
        } else if(strCmd.equals("video_result")) {
			String strResult = bResponse.getString("result");
			
			// A fresh message is built for resultHandler, carrying only cmd and result.
			Message resultMessage = dialog.resultHandler.obtainMessage();
			Bundle resultBundle = new Bundle();
			resultBundle.putString("cmd", "video_result");
			resultBundle.putString("result", strResult);
			resultMessage.setData(resultBundle);
			dialog.resultHandler.sendMessage(resultMessage);
			// sendMessage only queues the message, so dismissing right after still lets
			// resultHandler receive it.
			dialog.dismiss();
        }
	}

}
