/*
 * Switches NearFragment between list and grid display. It empties both adapters, resets paging to
 * "0", swaps the toggle icons and the visible view, stores the new static viewType and requests
 * the first page again.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

/**
 * 리스트/그리드 화면 토글
 */
class NearViewClickListener implements View.OnClickListener {
    final NearFragment fragment;

    NearViewClickListener(NearFragment that) {
        fragment = that;
    }

    @Override
    public void onClick(View view) {
        // The clearing happens before the id check, so any other id still empties both lists
        // without reloading them.
        fragment.listAdapter.clearUsers();
        fragment.gridAdapter.clearUsers();
        fragment.lastIndex = "0";
        switch (view.getId()) {
            case R.id.btnViewList:
                fragment.listToggle.setImageResource(R.drawable.btn_view_list_select);
                fragment.gridToggle.setImageResource(R.drawable.button_view_grid);
                fragment.listView.setVisibility(View.VISIBLE);
                fragment.gridView.setVisibility(View.GONE);
                fragment.listAdapter.notifyDataSetChanged();
                fragment.gridAdapter.notifyDataSetChanged();
                // viewType is set before refreshList, because refreshList reads it to choose the
                // footer handling and the view_type parameter.
                NearFragment.viewType = UserItemView.VIEW_TYPE_LIST;
                fragment.refreshList();
                break;
            case R.id.btnViewGrid:
                fragment.listToggle.setImageResource(R.drawable.button_view_list);
                fragment.gridToggle.setImageResource(R.drawable.btn_view_grid_select);
                fragment.listView.setVisibility(View.GONE);
                fragment.gridView.setVisibility(View.VISIBLE);
                fragment.listAdapter.notifyDataSetChanged();
                fragment.gridAdapter.notifyDataSetChanged();
                NearFragment.viewType = UserItemView.VIEW_TYPE_GRID;
                fragment.refreshList();
                break;
            default:
                break;
        }
    }
}
