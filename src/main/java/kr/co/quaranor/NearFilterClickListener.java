/*
 * Reacts to the filter buttons of NearFragment. It drops the loaded users, restarts paging from
 * lastIndex "0" and asks for a fresh list. The time button flips the static NearFragment.listTime
 * between 0 and 1 and updates its own selected state. Each sex button clears the selection of all
 * four sex buttons, selects itself and writes its code into NearFragment.listSex before calling
 * refreshList.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

/**
 * 네치 화면 필터 조건 (검색 성별 종류)을 사용자가 누를때 마다 처리
 */
class NearFilterClickListener implements View.OnClickListener {
    final NearFragment fragment;

    NearFilterClickListener(NearFragment that) {
        fragment = that;
    }

    @Override
    public void onClick(View view) {
        // Both adapters are emptied, but only the one for the current view type is notified,
        // because only that view is on screen.
        fragment.listAdapter.clearUsers();
        fragment.gridAdapter.clearUsers();
        if (NearFragment.viewType == UserItemView.VIEW_TYPE_LIST)
            fragment.listAdapter.notifyDataSetChanged();
        else
            fragment.gridAdapter.notifyDataSetChanged();

        // Resetting to "0" makes refreshList request the first page instead of the page after the
        // old position.
        fragment.lastIndex = "0";

        if (view.getId() == R.id.btnNearSubTime) {
            if (NearFragment.listTime == 0) {
                NearFragment.listTime = 1;
                fragment.timeButton.setSelected(true);
            } else {
                NearFragment.listTime = 0;
                fragment.timeButton.setSelected(false);
            }
            fragment.refreshList();
        } else {
            // For an id other than the four sex buttons, all of them end up deselected and no
            // request is made.
            fragment.allButton.setSelected(false);
            fragment.manButton.setSelected(false);
            fragment.girlButton.setSelected(false);
            fragment.lbButton.setSelected(false);
            switch (view.getId()) {
                case R.id.btnNearSubAll:
                    fragment.allButton.setSelected(true);
                    NearFragment.listSex = -1;
                    fragment.refreshList();
                    break;
                case R.id.btnNearSubMan:
                    fragment.manButton.setSelected(true);
                    NearFragment.listSex = 0;
                    fragment.refreshList();
                    break;
                case R.id.btnNearSubGirl:
                    fragment.girlButton.setSelected(true);
                    NearFragment.listSex = 1;
                    fragment.refreshList();
                    break;
                case R.id.btnNearSubLb:
                    fragment.lbButton.setSelected(true);
                    NearFragment.listSex = 2;
                    fragment.refreshList();
                    break;
            }
        }
    }
}
