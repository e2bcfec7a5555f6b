/*
 * Reloads the ranking when the list's footer row, which reports id -1, is tapped; taps on user
 * rows do nothing here.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;

class LoadMoreItemClickListener implements AdapterView.OnItemClickListener {
   	final RankingFragment fragment;

	LoadMoreItemClickListener(RankingFragment rankingFragment) {
		this.fragment = rankingFragment;
	}	

	@Override
	public void onItemClick(AdapterView l, View view, int position, long id) {
		if( id == -1L ) { 
			this.fragment.refreshList();
		}
	}
    
}
