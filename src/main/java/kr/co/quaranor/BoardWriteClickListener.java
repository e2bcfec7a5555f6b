package kr.co.quaranor;

import android.view.View;

class BoardWriteClickListener implements View.OnClickListener {
	final ActivityBoardWrite boardWriteActivity;

	BoardWriteClickListener(ActivityBoardWrite activity) {
		boardWriteActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// The checkbox is read at click time to decide whether an image is sent.
		boardWriteActivity.sendBoard(boardWriteActivity.useImageCheckBox.isChecked());
	}
}
