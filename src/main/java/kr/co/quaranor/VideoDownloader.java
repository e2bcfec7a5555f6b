/*
 * Downloads the dialog's video on a worker thread into a temporary file beside the target path,
 * then renames it into place. It first checks external storage, and free space against
 * Content-Length, then reads in 1 MiB chunks while updating the progress bar, and stops early once
 * the dialog's state becomes 4. After a finished download and a successful rename it starts a
 * media scan, sends a video_cost request and posts completed. Otherwise it deletes both files
 * while the dialog has a context, and posts failed unless the state is 4.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class VideoDownloader implements Runnable
{
	final SaveVideoDialog dialog;

	VideoDownloader(final SaveVideoDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		if (!BasicInfo.isExternalStorageMounted())
		{
			Message msg = dialog.handler.obtainMessage();
			Bundle bundle = new Bundle();

			bundle.putString("cmd", "failed");
			bundle.putString("result", "no_storage");
			msg.setData(bundle);
			dialog.handler.sendMessage(msg);
		}
		else
		{
			boolean completed = false;
			// The final path is only filled by a rename after a complete download, so it never
			// holds a partial file.
			String tempPath = dialog.path + "_tmp";
			File tempFile = new File(tempPath);
			File finalFile = new File(dialog.path);

			// Leftover files from an earlier attempt are removed before anything is fetched.
			tempFile.delete();
			finalFile.delete();

			InputStream input = null;
			OutputStream output = null;

			try
			{
				URL serverUrl = new URL(dialog.url);

				URLConnection urlConnect = serverUrl.openConnection();
				urlConnect.connect();

				// Re-reads the size from a fresh connection instead of using the dialog's
				// videoSize; it is -1 when the header is missing.
				int videoSize = urlConnect.getContentLength();
				long freeSpace = 0L;
				// With no slash in the path freeSpace stays 0, so any positive size fails the
				// space check, while a missing size (-1) passes it.
				int lastSlash = dialog.path.lastIndexOf("/");

				if (lastSlash != -1)
				{
					String savePath = dialog.path.substring(0, lastSlash);
					freeSpace = new File(savePath).getFreeSpace();
					BasicInfo.logDebug("DialogSaveVideo", "Free Space : " + freeSpace);
				}
				if (videoSize > freeSpace)
				{
					Message msg = dialog.handler.obtainMessage();
					Bundle bundle = new Bundle();

					bundle.putString("cmd", "failed");
					bundle.putString("result", "not_enough_storage");
					msg.setData(bundle);
					dialog.handler.sendMessage(msg);
					return;
				}
				// openStream opens a second connection for the body, because the first one only
				// supplied the length.
				input = new BufferedInputStream(serverUrl.openStream());
				output = new FileOutputStream(tempPath);

				// 1 MiB buffer; each read may return fewer bytes than that.
				byte data[] = new byte[1024 * 1024];
				int count;
				int downloaded = 0;

				// Stops when the download ends or the dialog is cancelled
				while (dialog.state != 4)
				{
					count = input.read(data);
					if (count == -1) break;
					output.write(data, 0, count);
					downloaded += count;
					// Progress in thousandths: 524,288 of 2,097,152 bytes gives 524,288 × 1000 /
					// 2,097,152 = 250; the long cast keeps downloaded × 1000 from overflowing int
					// beyond about 2 MB.
					dialog.progressBar.setProgress((int)((((long)downloaded) * 1000) / videoSize));
					// Set once the count reaches Content-Length; the loop still runs until read
					// returns -1 or the state becomes 4.
					if (downloaded >= videoSize) completed = true;
				}
				output.flush();
			}
			catch (FileNotFoundException fe)
			{
				fe.printStackTrace();
			}
			catch (IOException ie)
			{
				ie.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The streams are closed before the rename, so all written bytes are in the temp file.
			if (output != null)
			{
				try
				{
					output.close();
				}
				catch (IOException ie)
				{
					ie.printStackTrace();
				}
			}
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException ie)
				{
					ie.printStackTrace();
				}
			}
			if (completed)
			{
				// Reset so that it ends true only when the rename succeeds; otherwise the cleanup
				// below runs.
				completed = false;
				if (dialog.context != null)
				{
					// Clears the target again right before the rename.
					finalFile.delete();
					if (tempFile.renameTo(finalFile))
					{
						new MediaScanner(dialog.context, dialog.path);
						// The request is given the dialog's handler and sends the size
						// VideoSizeFetcher measured, not the local videoSize.
						HttpRequestThread request = new HttpRequestThread(dialog.handler, BasicInfo.serverUrl + "user_info.php");
						request.addParameter("user_index", BasicInfo.userIndex);
						request.addParameter("user_passwd", BasicInfo.userPassword);
						request.addParameter("version", String.valueOf(BasicInfo.appVersion));
						request.addParameter("what", "video_cost");
						request.addParameter("video_size", String.valueOf(dialog.videoSize));
						request.start();

						Message msg = dialog.handler.obtainMessage();
						Bundle bundle = new Bundle();

						bundle.putString("cmd", "completed");
						msg.setData(bundle);
						dialog.handler.sendMessage(msg);
						completed = true;
					}
				}
			}
			if (!completed)
			{
				if (dialog.context != null)
				{
					tempFile.delete();
					finalFile.delete();
				}
				// A user cancel (state 4) ends without a message; every other failure posts failed
				// with no result.
				if (dialog.state != 4)
				{
					Message msg = dialog.handler.obtainMessage();
					Bundle bundle = new Bundle();

					bundle.putString("cmd", "failed");
					msg.setData(bundle);
					dialog.handler.sendMessage(msg);
				}
			}
			BasicInfo.logDebug("DialogSaveVideo", "Save completed.");
		}
	}
}
