package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;

/**
 * NearFragment.java 안의 이것은 목록에서 각 항목 (선택) 클릭 이벤트를 처리함
 */
class NearItemClickListener implements AdapterView.OnItemClickListener {
    final NearFragment fragment;

    NearItemClickListener(NearFragment that) {
        fragment = that;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Only the footer row, given id -1 in addFooterView, reacts. Taps on user rows are ignored
        // here.
        if (id == -1L) { // 하단 '더보기' 푸터 클릭 시 다음 목록 요청
            fragment.refreshList();
        }
    }
}
