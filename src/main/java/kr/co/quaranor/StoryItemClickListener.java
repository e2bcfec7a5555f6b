package kr.co.quaranor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class StoryItemClickListener implements AdapterView.OnItemClickListener {

	final StoryFragment fragment;
	
	StoryItemClickListener(StoryFragment storyFragment) {
		this.fragment = storyFragment;
	}
		
	@Override
	public void onItemClick(AdapterView l, View view, int position, long id) {	
		// -1 is the list footer's id, which loads the next page. Any other row opens its story.
		if( id == -1L ) { 
			this.fragment.loadStories();
		} else {
			// The list or the grid that was tapped gives the item; the footer was excluded by the
			// id check above.
			StoryItem postItem = (StoryItem)l.getItemAtPosition(position);
			Intent storyIntent = new Intent(this.fragment.getActivity(), ActivityStoryView.class);
			storyIntent.putExtra("story_index", postItem.getStoryIndex());
			this.fragment.startActivity(storyIntent);
		}
	}
	
}
