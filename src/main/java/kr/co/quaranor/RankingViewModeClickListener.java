/*
 * Handles the ranking screen's list and grid toggle buttons by changing the fragment's adapters,
 * toggle images, views and static viewType directly, then calling refreshList. The order matters.
 * Both adapters are emptied and lastRanking is reset before the mode changes, so the fetch started
 * at the end begins from the first rank and fills an empty adapter.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

/**
 * Switches the ranking screen between list and grid, then reloads from the first rank.
 */
class RankingViewModeClickListener implements View.OnClickListener {
	final RankingFragment fragment;

	RankingViewModeClickListener(RankingFragment rankingFragment) {
		this.fragment = rankingFragment;
	}
	
	@Override
	public void onClick(View view) {
    	// Data is dropped for both modes and paging restarts at "0".
    	this.fragment.listAdapter.clearUsers();
    	this.fragment.gridAdapter.clearUsers();
    	this.fragment.lastRanking = "0";
    	
    	// The button's id picks the mode. A click from any other view still clears the data and
    	// resets paging, but starts no fetch.
    	switch (view.getId()) {
    	case R.id.btnViewList:
    		this.fragment.listToggle.setImageResource(R.drawable.btn_view_list_select);
    		this.fragment.gridToggle.setImageResource(R.drawable.button_view_grid);
    		
    		this.fragment.listView.setVisibility(View.VISIBLE);
    		this.fragment.gridView.setVisibility(View.GONE);
    		
    		this.fragment.listAdapter.notifyDataSetChanged();
    		
    		// viewType is static, so the mode outlives this instance. RankingMessageHandler reads
    		// it to route incoming items, so it must be set before the fetch starts.
    		RankingFragment.viewType = UserItemView.VIEW_TYPE_LIST;
    		
    		this.fragment.refreshList();
    		break;
    	case R.id.btnViewGrid:
    		this.fragment.listToggle.setImageResource(R.drawable.button_view_list);
    		this.fragment.gridToggle.setImageResource(R.drawable.btn_view_grid_select);
    		
    		this.fragment.listView.setVisibility(View.GONE);
    		this.fragment.gridView.setVisibility(View.VISIBLE);
    	
    		this.fragment.gridAdapter.notifyDataSetChanged();
    		
    		RankingFragment.viewType = UserItemView.VIEW_TYPE_GRID;
    		
    		this.fragment.refreshList();
    		break;
    	}
    }
	
}
