/*
 * Opens the story writing screen with request code 100, which StoryFragment.onActivityResult
 * matches to clear and reload the stories on success.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

class WriteClickListener implements View.OnClickListener {
	final StoryFragment fragment;

	WriteClickListener(StoryFragment storyFragment) {
		this.fragment = storyFragment;
	}	

	@Override
	public void onClick(View view) {
    	Intent nextIntent = new Intent(this.fragment.getActivity(), ActivityStoryWrite.class);
    	this.fragment.startActivityForResult(nextIntent, 100);
	}

}
