/*
 * Removes a deleted post from whichever board adapter is on screen when a "board_del" broadcast
 * arrives, using "param" as the key. The adapter is refreshed only if removeItem reports a
 * removal.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BoardBroadcastReceiver extends BroadcastReceiver {
	final BoardListFragment fragment;
	
	BoardBroadcastReceiver(BoardListFragment frag) {
		fragment = frag;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		String cmd = intent.getExtras().getString("cmd");
		String strParam = intent.getExtras().getString("param");
		if(cmd.equals("board_del")) {
			// viewType is static, so the adapter chosen follows the view mode shared by all board
			// fragments.
			if(BoardListFragment.viewType == BoardItemView.VIEW_TYPE_BOARD) {
				if(fragment.boardAdapter.removeItem(strParam))
					fragment.boardAdapter.notifyDataSetChanged();
			} else {
				if(fragment.gridAdapter.removeItem(strParam))
					fragment.gridAdapter.notifyDataSetChanged();
			}
		}
	}
}
