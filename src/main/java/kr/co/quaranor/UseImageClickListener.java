/*
 * Click handler for the use-image checkbox on the board write screen. It passes the box's checked
 * state to loadImage, and that state is read after the click has already toggled it.
 */
package kr.co.quaranor;

import android.view.View;

class UseImageClickListener implements View.OnClickListener {
	final ActivityBoardWrite boardWriteActivity;

	UseImageClickListener(ActivityBoardWrite activity) {
		boardWriteActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Ticking the checkbox shows the last board image, unticking clears it.
		boardWriteActivity.loadImage(boardWriteActivity.useImageCheckBox.isChecked());
	}
}
