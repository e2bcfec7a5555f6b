/*
 * Keeps the ranking fragment given at construction and, on any click, hands control straight to
 * its refreshList. The fragment's paging state is left exactly as it was.
 */
package kr.co.quaranor;

import android.view.View;

/**
 * Reloads the ranking with the current filters.
 */
class RankingMoreClickListener implements View.OnClickListener {
    final RankingFragment fragment;

    RankingMoreClickListener(RankingFragment rankingFragment) {
        this.fragment = rankingFragment;
    }

    @Override
    public void onClick(View view) {
        // Does not clear the adapters or reset lastRanking.
        this.fragment.refreshList();
    }
}
