/*
 * Applies server replies to the ranking screen, choosing the action by the message's "cmd" string.
 * ranking_item builds a UserInfo from string fields and appends it to the adapter for the current
 * view mode, last_ranking stores the paging cursor and shows or hides the way to load more, and
 * toast shows a message. The handler only reads and writes fields of the fragment it was given.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class RankingMessageHandler extends Handler {
	final RankingFragment fragment;

	public RankingMessageHandler(RankingFragment rankingFragment) {
		this.fragment = rankingFragment;
	}

	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");

		// Every message must carry a non-null "cmd". An empty command, or isAdded() returning false,
		// drops the message.
		if( strCmd.length() == 0 || !this.fragment.isAdded() ) return;

		BasicInfo.logDebug("FragRanking", "strCmd: '" + strCmd + "'");

		if( strCmd.equals("ranking_item") ) {
			UserInfo item = new UserInfo();

			item.setUserIndex(bundle.getString("user_index"));
			item.setPhotoName(bundle.getString("photo"));
			item.setSelf( false );
			item.setNickName(bundle.getString("nickname"));   			    			
			// sex, age, subject and album_count must be decimal integer strings; Integer.parseInt
			// throws NumberFormatException on anything else, including null.
			item.setSex( Integer.parseInt(bundle.getString("sex")) );
			item.setAge( Integer.parseInt(bundle.getString("age")) );
			item.setSubjectIndex( Integer.parseInt(bundle.getString("subject")) );
			item.setSubject( bundle.getString("intro") );	   			
			item.setDistance(bundle.getString("distance"));
			item.setTime(bundle.getString("time"));
			item.setAlbumCount( Integer.parseInt(bundle.getString("album_count")) );

			// Items are routed by the static viewType at the moment they arrive.
			if( RankingFragment.viewType == UserItemView.VIEW_TYPE_LIST ) {
				this.fragment.listAdapter.addUser(item);
				this.fragment.listAdapter.notifyDataSetChanged();
			} else {
				this.fragment.gridAdapter.addUser(item);
				this.fragment.gridAdapter.notifyDataSetChanged();
			}
		} else if( strCmd.equals("last_ranking") ) {
			// A result of "-1" means there is no further page; any other value keeps the more
			// option available.
			this.fragment.lastRanking = bundle.getString("result");

			if( RankingFragment.viewType == UserItemView.VIEW_TYPE_LIST) {
				if( this.fragment.lastRanking.equals("-1") ) {
					this.fragment.listView.removeFooterView( this.fragment.moreFooter );
				} else {
   					// The footer is added only if none is present, so repeated replies do not
   					// stack footers; it carries id -1, which LoadMoreItemClickListener treats as a
   					// reload.
   					if( this.fragment.listView.getFooterViewsCount() <= 0 ) {
   						this.fragment.listView.addFooterView(this.fragment.moreFooter, Long.valueOf(-1L), true);   						
   					}
				}
				this.fragment.listAdapter.notifyDataSetChanged();
			} else {
				// Grid mode uses no footer; hasMore drives the more button through
				// RankingScrollListener instead.
				this.fragment.gridAdapter.setFooterView(null);
   				this.fragment.hasMore = false;   				
   				if( this.fragment.lastRanking.equals("-1") == false )
   					this.fragment.hasMore = true;   			
   				this.fragment.gridAdapter.notifyDataSetChanged();
			}
			BasicInfo.dismissProgress();
		} else if( strCmd.equals("get_image") ) {
		} else if( strCmd.equals("toast") ) {
			String strResult = bundle.getString("result");
			// A result of "fail" is replaced by the localized login message; any other result is
			// shown as sent.
			if( strResult.equals("fail") ) {   				
				strResult = this.fragment.getResources().getString(R.string.main_toast_login);
			}
			this.fragment.showToast(strResult);
		}
	}

}
