/*
 * Handles taps on the story filter buttons by emptying the story lists, storing the new subType
 * and loading the first page for it.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class SubFilterClickListener implements View.OnClickListener {
	final StoryFragment fragment;

	SubFilterClickListener(StoryFragment storyFragment) {
		this.fragment = storyFragment;
	}
	
    @Override
    public void onClick(View view) {
    	// Both adapters are cleared so the hidden mode keeps no stories from the old filter; only
    	// the visible one is redrawn.
    	this.fragment.storyListAdapter.clear();
    	this.fragment.storyGridAdapter.clear();
    	
    	if (StoryFragment.viewType == StoryView.viewTypeList) {
	    	this.fragment.storyListAdapter.notifyDataSetChanged();
    	} else {
        	this.fragment.storyGridAdapter.notifyDataSetChanged();
    	}
	
    	// Reset before loadStories so that the request asks for the first page.
    	this.fragment.lastIndex = "0";
    	
    	// All six buttons are deselected first, so exactly one is selected after a listed tap.
    	this.fragment.allButton.setSelected(false);
    	this.fragment.localButton.setSelected(false);
    	this.fragment.townButton.setSelected(false);
    	this.fragment.nearButton.setSelected(false);
    	this.fragment.rankingButton.setSelected(false);
    	this.fragment.mineButton.setSelected(false);
       		
        // The codes set here (0, 9, 1, 2, 3, 10) are the ones onCreateView maps back to buttons;
        // an id not listed leaves every button deselected and loads nothing.
        switch (view.getId()) {
        case R.id.btnStorySubAll:
        	this.fragment.allButton.setSelected(true);
        	StoryFragment.subType = 0;
        	this.fragment.loadStories();
        	break;
        case R.id.btnStorySubRanking:
        	this.fragment.rankingButton.setSelected(true);
        	StoryFragment.subType = 9;
        	this.fragment.loadStories();
        	break;
        case R.id.btnStorySubLocal:
        	this.fragment.localButton.setSelected(true);
        	StoryFragment.subType = 1;
			this.fragment.loadStories();
			break;
        case R.id.btnStorySubTown:
        	this.fragment.townButton.setSelected(true);
        	StoryFragment.subType = 2;
			this.fragment.loadStories();
			break;
        case R.id.btnStorySubNear:
        	this.fragment.nearButton.setSelected(true);
        	StoryFragment.subType = 3;
			this.fragment.loadStories();
			break;
        case R.id.btnStorySubMine:
        	this.fragment.mineButton.setSelected(true);
        	StoryFragment.subType = 10;
			this.fragment.loadStories();
			break;
        }
	}
	
}
