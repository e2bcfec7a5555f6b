/*
 * Handles the ranking screen's period and sex filter buttons: each tap empties the user lists,
 * resets the ranking cursor, updates the shared static filters and refreshes the list.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class RankingFilterClickListener implements View.OnClickListener {
	final RankingFragment fragment;

	RankingFilterClickListener(RankingFragment rankingFragment) {
		this.fragment = rankingFragment;
	}
	
    @Override
    public void onClick(View view) { 	
    	// Both adapters are cleared, but only the one for the current view mode is redrawn.
    	this.fragment.listAdapter.clearUsers();
    	this.fragment.gridAdapter.clearUsers();
    	
    	if (RankingFragment.viewType == UserItemView.VIEW_TYPE_LIST) {
    		this.fragment.listAdapter.notifyDataSetChanged();   	
    	} else {
    		this.fragment.gridAdapter.notifyDataSetChanged();
    	}
		
    	// Reset to "0" before any branch runs, so every tap, whether a period or a sex change,
    	// begins a new ranking.
    	this.fragment.lastRanking = "0";
    	
    	// Period buttons set listType to 1, 7 or 30 and keep one of the three selected; the sex
    	// buttons' selection is left alone, so the two filters combine.
    	if (view.getId() == R.id.btnRankingDaily) {
        	RankingFragment.listType = 1;
        	this.fragment.dailyButton.setSelected(true);
        	this.fragment.weeklyButton.setSelected(false);
        	this.fragment.monthlyButton.setSelected(false);
        	this.fragment.refreshList();
    	} else if (view.getId() == R.id.btnRankingSubWeekly) {
        	RankingFragment.listType = 7;
        	this.fragment.dailyButton.setSelected(false);
        	this.fragment.weeklyButton.setSelected(true);
        	this.fragment.monthlyButton.setSelected(false);
        	this.fragment.refreshList();
        } else if (view.getId() == R.id.btnRankingSubMonthly) {
        	RankingFragment.listType = 30;   	
        	this.fragment.dailyButton.setSelected(false);
        	this.fragment.weeklyButton.setSelected(false);
        	this.fragment.monthlyButton.setSelected(true);
        	this.fragment.refreshList();
        } else {
        	// Any other id clears the sex buttons first; if it matches none of the three cases,
        	// none stays selected and no refresh happens.
        	this.fragment.manButton.setSelected(false);
        	this.fragment.girlButton.setSelected(false);
        	this.fragment.lbButton.setSelected(false);
        	
        	switch (view.getId()) {
        	case R.id.btnRankingSubMan:
        		this.fragment.manButton.setSelected(true);
        		// The listSex codes are 0 for man, 1 for girl and 2 for lb, one per button.
        		RankingFragment.listSex = 0;
        		this.fragment.refreshList();
        		break;
        	case R.id.btnRankingSubGirl:
        		this.fragment.girlButton.setSelected(true);
        		RankingFragment.listSex = 1;
        		this.fragment.refreshList();
        		break;
        	case R.id.btnRankingSubLb:
        		this.fragment.lbButton.setSelected(true);
        		RankingFragment.listSex = 2;
        		this.fragment.refreshList();
        		break;	
        	}
        }
    }
    
}
