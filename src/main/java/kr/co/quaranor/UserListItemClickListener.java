/*
 * Item click handler for the user list that only shows a toast with the tapped position, and only
 * while BasicInfo.logSuppressed is false.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class UserListItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityUserList activity;

	UserListItemClickListener(ActivityUserList activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!BasicInfo.logSuppressed) Toast.makeText(view.getContext(), "SELECT: " + position, Toast.LENGTH_SHORT).show();
	}
}
