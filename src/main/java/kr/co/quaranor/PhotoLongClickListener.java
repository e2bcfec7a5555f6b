/*
 * Long-press handler for a user photo that does nothing; returning false reports the long press as
 * not handled.
 */
package kr.co.quaranor;

import android.view.View;

class PhotoLongClickListener implements View.OnLongClickListener {
	final UserItemView itemView;
	
	PhotoLongClickListener(UserItemView itemView) {
		this.itemView= itemView;
	}
	
	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
