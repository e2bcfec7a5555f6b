/*
 * When the date button is tapped, sends the row user's index to MainActivity as a
 * newline-terminated date request.
 */
package kr.co.quaranor;

import android.view.View;

class DateClickListener implements View.OnClickListener {
	final UserItemView itemView;
	
	DateClickListener(UserItemView itemView) {
		this.itemView= itemView;
	}
	
	public void onClick(View v) {
	    String msg = "date_req " + itemView.userIndex + "\n";
		MainActivity.sendMessage(itemView.context, msg);
	}
}
