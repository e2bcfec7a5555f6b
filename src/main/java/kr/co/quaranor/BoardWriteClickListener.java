package kr.co.quaranor;

import android.view.View;

class BoardWriteClickListener implements View.OnClickListener {
	final ActivityBoardWrite boardWriteActivity;

	BoardWriteClickListener(ActivityBoardWrite activity) {
		boardWriteActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Ticking the checkbox shows the last board image, unticking clears it.
		boardWriteActivity.loadImage(boardWriteActivity.useImageCheckBox.isChecked());
	}
}
