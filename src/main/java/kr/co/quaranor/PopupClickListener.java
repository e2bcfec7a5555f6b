/*
 * Callback that UserPopupDialog calls with the button view that was tapped.
 */
package kr.co.quaranor;

import android.view.View;

public interface PopupClickListener {
	void onPopupClick(View v);
}
