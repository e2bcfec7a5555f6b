/*
 * Turns bundle messages from the save-video worker threads, and from requests given this handler,
 * into changes to the dialog on the handler's thread. Each message carries a cmd string.
 * BasicInfo.handleResult sees it first, and the failed, completed and video_save commands are
 * handled here only when it returns false. Failures turn the title to the bad color and choose a
 * message from the result code.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class SaveVideoHandler extends Handler
{
	final SaveVideoDialog dialog;

	public SaveVideoHandler(final SaveVideoDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");

		// A message with an empty cmd is ignored.
		if (strCmd.length() != 0)
		{
			BasicInfo.logDebug("DialogSaveVideo", "strCmd: '" + strCmd + "'");
			if (!BasicInfo.handleResult(dialog.context, strCmd, bundle, dialog.context.getResources().getString(R.string.video_save_title)))
			{
				if (strCmd.equals("failed"))
				{
					String result = bundle.getString("result");
					int color = dialog.context.getResources().getColor(R.color.color_text_bad);

					dialog.titleView.setTextColor(color);
					dialog.setTitle(R.string.video_save_fail);

					// A failed message without a result, such as VideoDownloader posts after an
					// unfinished download, changes the title but sets no message.
					if (result != null)
					{
						if (result.equals("no_storage"))
						{
							dialog.setMessage(R.string.err_no_storage);
						}
						else if (result.equals("not_enough_storage"))
						{
							dialog.setMessage(R.string.err_not_enough_storage);
						}
						else if (result.equals("not_found"))
						{
							dialog.setMessage(R.string.video_err_not_found);
						}
						else
						{
							dialog.setMessage(R.string.err_unknown);
						}
					}
				}
				else if (strCmd.equals("completed"))
				{
					// Opens the saved file in a video viewer by parsing its path as a URI, then
					// closes this dialog.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(dialog.path), "video/*");
					dialog.context.startActivity(intent);
					dialog.dismiss();
				}
				else if (strCmd.equals("video_save"))
				{
					String result = bundle.getString("result");

					// OK lets the save go ahead: prepareSave shows the size and cost and turns the
					// button into Save.
					if (result.equals("OK"))
					{
						dialog.prepareSave();
					}
					else
					{
						if (result.equals("no_cash"))
						{
							// The no-point dialog opens on top, and this dialog stays open showing
							// the size and cost in its error message.
							new NoPointDialog(dialog.context).show();

							String error = String.format(dialog.context.getResources().getString(R.string.video_err_no_cash), BasicInfo.formatFileSize(dialog.videoSize), dialog.getCostText());
							dialog.setMessage(error);
						}
						else if (result.equals("FAIL"))
						{
							dialog.setMessage(R.string.video_err_date);
						}
						else if (result.equals("not_found"))
						{
							dialog.setMessage(R.string.video_err_not_found);
						}
						else
						{
							dialog.setMessage(R.string.err_unknown);
						}

						// Every result other than OK ends here with the title in the bad color.
						int color = dialog.context.getResources().getColor(R.color.color_text_bad);

						dialog.titleView.setTextColor(color);
						dialog.setTitle(R.string.video_save_fail);
					}
				}
			}
		}
	}
}
