/*
 * Shows the ranking grid's more button only while the last item is visible and the fragment's
 * hasMore is true, and hides it otherwise.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AbsListView;

class RankingScrollListener implements AbsListView.OnScrollListener {
	final RankingFragment fragment;

	RankingScrollListener(RankingFragment rankingFragment) {
		this.fragment = rankingFragment;
	}
	
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
    	
    }
 
    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  
    	// The view is at its end when first plus visible equals the total, e.g. 10 + 5 == 15; an
    	// empty view, 0 + 0 == 0, counts as the end too.
    	if ((firstVisibleItem+visibleItemCount) == totalItemCount) {
    		if (this.fragment.hasMore == true) {
      			this.fragment.moreButton.setVisibility(View.VISIBLE);
    		} else {
      			if (this.fragment.moreButton.getVisibility() != View.GONE) {
      				this.fragment.moreButton.setVisibility(View.GONE);
      			}
    		}
    	} else {
      		if (this.fragment.moreButton.getVisibility() != View.GONE) {
      			this.fragment.moreButton.setVisibility(View.GONE);
      		}
    	}
    	
    }
 
}
