/*
 * Shows the grid's more button only when the last item is on screen and NearFragment.hasMore is
 * true, and hides it in every other case.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AbsListView;

/**
 * 그리드 뷰 스크롤이 맨 아래에 닿았을 때 [더보기] 버튼의 보임 여부를 조작함
 */
class NearScrollListener implements AbsListView.OnScrollListener {
    final NearFragment fragment;

    NearScrollListener(NearFragment that) {
        fragment = that;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first item 10 plus 6 visible equals a total of 16, so the end is reached.
        // An empty grid also matches, since 0 + 0 == 0.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (fragment.hasMore)
                fragment.moreButton.setVisibility(View.VISIBLE);
            else if (fragment.moreButton.getVisibility() != View.GONE)
                fragment.moreButton.setVisibility(View.GONE);
        } else {
            if (fragment.moreButton.getVisibility() != View.GONE)
                fragment.moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
