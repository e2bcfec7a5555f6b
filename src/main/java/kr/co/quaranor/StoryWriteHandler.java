/*
 * Handles replies for ActivityStoryWrite, ignoring them once the activity is finishing and
 * dismissing the progress indicator first. With a photo attached, the story is sent in two steps.
 * upload_result carries the uploaded image name, which is stored in imagePath before sendStory
 * runs under a fresh progress. story_add then reports whether the story was saved. cash updates
 * BasicInfo.cashBalance, and toast shows a message.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

/**
 * ActivityStoryWrite message handler.
 * Handles photo upload results, story submission results, and cash updates.
 */
public class StoryWriteHandler extends Handler {
	final ActivityStoryWrite write;

	public StoryWriteHandler(ActivityStoryWrite act) {
		this.write = act;
	}

	@Override
	public void handleMessage(Message msg) {
		String strData;

		if (write.isFinishing())
			return;

		BasicInfo.dismissProgress();

		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");
		if (strCmd.length() != 0) {
			BasicInfo.logDebug("ActivityStoryWrite", "strCmd: '" + strCmd + "'");

			if (strCmd.equals("upload_result")) {
				strData = bundle.getString("result");
				// Upload errors only show a toast: the story is not sent and the screen stays
				// open.
				if (strData.equals("upload_fail")) {
					write.showToast(write.getResources().getString(R.string.storywrite_err_photo));
				}
				else if (strData.equals("outofmemory")) {
					write.showToast(write.getResources().getString(R.string.storywrite_err_photo_size));
				}
				else {
					BasicInfo.showProgress(write, write.getResources().getString(R.string.wait_sending));
					write.imagePath = strData;
					write.sendStory(false);
				}
			}
			else if (strCmd.equals("story_add")) {
				strData = bundle.getString("result");
				// Only a result of "success" closes the screen with RESULT_OK; any other result
				// toasts the failure and keeps the screen.
				if (strData.equals("success")) {
					write.showToast(write.getResources().getString(R.string.storywrite_sent_ok));
					write.setResult(Activity.RESULT_OK);
					write.finish();
				}
				else {
					write.showToast(write.getResources().getString(R.string.storywrite_sent_fail));
				}
			}
			else if (strCmd.equals("cash")) {
				strData = bundle.getString("result");
				BasicInfo.cashBalance = Integer.parseInt(strData);
			}
			else if (strCmd.equals("toast")) {
				strData = bundle.getString("result");
				// A result of "fail" is replaced by the login toast string.
				if (strData.equals("fail")) {
					strData = write.getResources().getString(R.string.main_toast_login);
				}
				write.showToast(strData);
			}
		}
	}
}
