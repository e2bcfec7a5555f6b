/*
 * Handles reply messages for ActivityStoryView. Messages are ignored once the activity is
 * finishing, and otherwise the progress indicator is dismissed. A non-empty cmd is first passed to
 * BasicInfo.handleResult with the story view title. Only a cmd for which handleResult returns
 * false reaches the branches here: story_fail toasts and closes the screen, recmnd_result toasts
 * the recommendation outcome, and story_item fills the screen from the Bundle. story_item also
 * sets storyIndex, storyPhotoName and storyImageName, which the recommend and picture click
 * listeners read.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import kr.co.quaranor.love.R;

/**
 * ActivityStoryView message handler.
 * Handles story item load, recommendation result, and story failure.
 */
public class StoryViewHandler extends Handler {
	final ActivityStoryView storyView;

	public StoryViewHandler(ActivityStoryView act) {
		this.storyView = act;
	}

	@Override
	public void handleMessage(Message msg) {
		String strData;

		if (storyView.isFinishing())
			return;

		BasicInfo.dismissProgress();

		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");
		if (strCmd.length() != 0) {
			BasicInfo.logDebug("ActivityStoryView", "strCmd: '" + strCmd + "'");

			if (!BasicInfo.handleResult(storyView, strCmd, bundle, storyView.getResources().getString(R.string.storyview_title))) {
				if (strCmd.equals("story_fail")) {
					strData = bundle.getString("result");
					// A result of "0" shows storyview_err_none and any other value err_unknown. In
					// both cases the screen then closes.
					if (strData.equals("0")) {
						storyView.showToast(storyView.getResources().getString(R.string.storyview_err_none));
					}
					else {
						storyView.showToast(storyView.getResources().getString(R.string.err_unknown));
					}
					storyView.finish();
				}
				else if (strCmd.equals("recmnd_result")) {
					strData = bundle.getString("result");
					// Results "0", "1" and "2" map to the none, ok and already strings; anything
					// else maps to err_unknown. The screen stays open.
					if (strData.equals("0")) {
						storyView.showToast(storyView.getResources().getString(R.string.storyview_err_none));
					}
					else if (strData.equals("1")) {
						storyView.showToast(storyView.getResources().getString(R.string.storyview_recmnd_ok));
					}
					else if (strData.equals("2")) {
						storyView.showToast(storyView.getResources().getString(R.string.storyview_recmnd_already));
					}
					else {
						storyView.showToast(storyView.getResources().getString(R.string.err_unknown));
					}
				}
				else if (strCmd.equals("story_item")) {
					storyView.storyIndex = bundle.getString("story_index");
					storyView.userIndex = bundle.getString("user_index");

					// The message button is hidden when the story's user_index equals
					// BasicInfo.userIndex.
					if (storyView.userIndex.equals(BasicInfo.userIndex)) {
						storyView.findViewById(R.id.btnStoryViewMessage).setVisibility(View.GONE);
					}
					else {

					}

					storyView.storyPhotoName = bundle.getString("photo");
					// A photo name of "none" hides the photo view; any other name is loaded from
					// the thumbs folder.
					if (storyView.storyPhotoName.equals("none")) {
						storyView.photoImage.setVisibility(View.GONE);
					}
					else {
						storyView.photoImage.setVisibility(View.VISIBLE);
						storyView.photoImage.setImageUrl(BasicInfo.imageServerUrl + "thumbs/" + storyView.storyPhotoName, BasicInfo.imageLoader);
					}

					strData = bundle.getString("nickname");
					storyView.sex = Integer.parseInt(bundle.getString("sex"));
					int numAge = Integer.parseInt(bundle.getString("age"));
					String strDist = bundle.getString("distance");

					// Name, sex, age and distance are combined into one label, colored by sex.
					int sexColor = BasicInfo.getSexColor(storyView, storyView.sex);
					storyView.nickNameText.setText(BasicInfo.formatNameSexAgeSuffix(storyView, strData, storyView.sex, numAge, strDist));
					storyView.nickNameText.setTextColor(sexColor);

					int recmndCount = Integer.parseInt(bundle.getString("recmnd"));
					// A negative count clears the label; a count of 3, for example, shows " ♥ 3".
					if (recmndCount >= 0) {
						storyView.recommendText.setText( " \u2665 " + recmndCount);
					}
					else {
						storyView.recommendText.setText("");
					}

					storyView.storyImageName = bundle.getString("image");
					// A main image name of "none" hides the image view; any other name is loaded
					// from the mids folder.
					if (storyView.storyImageName.equals("none")) {
						storyView.imageView.setVisibility(View.GONE);
					}
					else {
						storyView.imageView.setVisibility(View.VISIBLE);
						storyView.imageView.setImageUrl(BasicInfo.imageServerUrl + "mids/" + storyView.storyImageName, BasicInfo.imageLoader);
					}

					strData = bundle.getString("content");
					storyView.contentText.setText(strData);

					strData = bundle.getString("time");
				}
			}
		}
	}
}
