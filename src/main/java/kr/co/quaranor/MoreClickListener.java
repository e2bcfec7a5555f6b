/*
 * A tap on the grid's more button loads further stories, continuing from the fragment's current
 * lastIndex.
 */
package kr.co.quaranor;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
	final StoryFragment fragment;

	MoreClickListener(StoryFragment storyFragment) {
		this.fragment = storyFragment;
	}	
	
	@Override
	public void onClick(View v) {
		this.fragment.loadStories();
	}

}
