/*
 * Handles the story screen's list and grid buttons by changing the fragment's adapters, toggles,
 * views and static viewType, then calling loadStories. Emptying both adapters and resetting
 * lastIndex to "0" comes first. That way the load at the end fetches the first page into empty
 * adapters.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

/**
 * Switches the story feed between list and grid, then reloads from the first page.
 */
class StoryViewModeClickListener implements View.OnClickListener {
	final StoryFragment fragment;

	StoryViewModeClickListener(StoryFragment storyFragment) {
		this.fragment = storyFragment;
	}
	
	@Override
	public void onClick(View view) {
    	// Both adapters are cleared and redrawn in either case, so no page from the mode being
    	// left remains.
    	this.fragment.storyListAdapter.clear();
    	this.fragment.storyGridAdapter.clear();
    	this.fragment.lastIndex = "0";
    	
    	// Any other view id leaves both adapters empty and lastIndex reset, but starts no load.
    	switch (view.getId()) {
    	case R.id.btnViewList:
    		this.fragment.listToggle.setImageResource(R.drawable.btn_view_list_select);
    		this.fragment.gridToggle.setImageResource(R.drawable.button_view_grid);
    		
    		this.fragment.storyList.setVisibility(View.VISIBLE);
    		this.fragment.gridView.setVisibility(View.GONE);
    		
    		this.fragment.storyListAdapter.notifyDataSetChanged();
    		this.fragment.storyGridAdapter.notifyDataSetChanged();

    		// Set before loadStories, which reads it for the footer handling and the view_type
    		// parameter.
    		StoryFragment.viewType = StoryView.viewTypeList;
    		this.fragment.loadStories();
    		break;
    	case R.id.btnViewGrid:
    		this.fragment.listToggle.setImageResource(R.drawable.button_view_list);
    		this.fragment.gridToggle.setImageResource(R.drawable.btn_view_grid_select);
    		
    		this.fragment.storyList.setVisibility(View.GONE);
    		this.fragment.gridView.setVisibility(View.VISIBLE);
    	
    		this.fragment.storyListAdapter.notifyDataSetChanged();
    		this.fragment.storyGridAdapter.notifyDataSetChanged();
    		
    		// viewType is static, so the chosen mode stays in force for later fragment instances
    		// as well.
    		StoryFragment.viewType = StoryView.viewTypeGrid;
    		this.fragment.loadStories();
    		break;
    	}
    }
	
}
