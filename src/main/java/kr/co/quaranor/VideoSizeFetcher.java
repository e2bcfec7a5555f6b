/*
 * Measures the video on a worker thread by reading the Content-Length of a connection to the
 * dialog's url, and stores it in the dialog. A positive size is sent to the server in a video_save
 * request with the chat index. Otherwise, including after any exception, the handler receives
 * failed with not_found.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Message;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class VideoSizeFetcher implements Runnable
{
	final SaveVideoDialog dialog;

	VideoSizeFetcher(final SaveVideoDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		// Reset first, so a failed connection leaves 0 and takes the not_found branch.
		dialog.videoSize = 0;
		try
		{
			URL serverUrl = new URL(dialog.url);

			URLConnection urlConnect = serverUrl.openConnection();
			urlConnect.connect();
			// -1 when the server sends no length, which also takes the not_found branch.
			dialog.videoSize = urlConnect.getContentLength();

			BasicInfo.logDebug("DialogSaveVideo", "video Size : " + dialog.videoSize);
		}
		catch (MalformedURLException me)
		{
			me.printStackTrace();
		}
		catch (IOException ie)
		{
			ie.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (dialog.videoSize > 0)
		{
			// The request is given the dialog's handler; SaveVideoHandler answers a video_save
			// reply of OK by offering the save.
			HttpRequestThread request = new HttpRequestThread(dialog.handler, BasicInfo.serverUrl + "user_info.php");
			request.addParameter("user_index", BasicInfo.userIndex);
			request.addParameter("user_passwd", BasicInfo.userPassword);
			request.addParameter("version", String.valueOf(BasicInfo.appVersion));
			request.addParameter("what", "video_save");
			request.addParameter("chat_index", String.valueOf(dialog.chatIndex));
			request.addParameter("video_size", String.valueOf(dialog.videoSize));
			request.start();
		}
		else
		{
			Message msg = dialog.handler.obtainMessage();
			Bundle bundle = new Bundle();

			bundle.putString("cmd", "failed");
			bundle.putString("result", "not_found");
			msg.setData(bundle);
			dialog.handler.sendMessage(msg);
		}
	}
}
