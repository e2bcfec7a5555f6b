/*
 * Applies the same end-of-grid rule to the story grid: loadMoreButton appears only while the last
 * item is in view and hasMore is set.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AbsListView;

class StoryGridScrollListener implements AbsListView.OnScrollListener {
   	final StoryFragment fragment;

	StoryGridScrollListener(StoryFragment storyFragment) {
		this.fragment = storyFragment;
	}	
	
    public void onScrollStateChanged(AbsListView listView, int scrollState) {}

    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	
    	// For example, 20 + 10 == 30 with 30 items counts as the end; scrolling back to 18 + 10
    	// falls short of 30 and hides the button.
    	if ((firstVisibleItem+visibleItemCount) == totalItemCount) {
    		if (this.fragment.hasMore == true) {
    			this.fragment.loadMoreButton.setVisibility(View.VISIBLE);
    		} else {
    			if (this.fragment.loadMoreButton.getVisibility() != View.GONE) {
    				this.fragment.loadMoreButton.setVisibility(View.GONE);
    			}
    		}
    	} else {
    		if (this.fragment.loadMoreButton.getVisibility() != View.GONE) {
			this.fragment.loadMoreButton.setVisibility(View.GONE);
    		}
    	}
    	
    }
 
}
