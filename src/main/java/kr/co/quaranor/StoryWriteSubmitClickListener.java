/*
 * Submits the story typed in ActivityStoryWrite. Text that is empty after trimming only shows a
 * prompt toast. Otherwise a progress is shown. With no photoBitmap, sendStory runs at once. With a
 * bitmap, the bitmap is first uploaded on an ImageUploadThread that reports to
 * write.requestListener.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class StoryWriteSubmitClickListener implements View.OnClickListener {
	final ActivityStoryWrite write;

	StoryWriteSubmitClickListener(ActivityStoryWrite act) {
		this.write = act;
	}

	@Override
	public void onClick(View v) {
		String inputStr = write.contentEdit.getText().toString();
		// Trimming makes text made only of spaces count as empty.
		inputStr = inputStr.trim();
		if (inputStr.length() <= 0) {
			Toast.makeText(v.getContext(), write.getResources().getString(R.string.storywrite_input), Toast.LENGTH_SHORT).show();
		}
		else {
			BasicInfo.showProgress(v.getContext(), write.getResources().getString(R.string.wait_sending));
			if (write.photoBitmap == null) {
				write.sendStory(false);
			}
			else {
				ImageUploadThread imageThread = new ImageUploadThread(write.requestListener, BasicInfo.imageServerUrl + "upload_image.php", write.photoBitmap);
				imageThread.start();
			}
		}
	}
}
