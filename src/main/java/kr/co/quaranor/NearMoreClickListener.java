package kr.co.quaranor;

import android.view.View;

/**
 * 그리드 뷰 하단에서 '더보기' 버튼을 클릭한 이벤트를 처리
 */
class NearMoreClickListener implements View.OnClickListener {
    final NearFragment fragment;

    NearMoreClickListener(NearFragment that) {
        fragment = that;
    }

    @Override
    public void onClick(View view) {
        // refreshList sends the current lastIndex, so this fetches the next page.
        fragment.refreshList();
    }
}
