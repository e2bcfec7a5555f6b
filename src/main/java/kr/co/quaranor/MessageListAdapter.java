/*
 * Holds the conversation list for a ListView with one MessageInfo per user id, keeping recent
 * chats near the front. addOrUpdateMessage either merges an incoming message into the user's
 * existing entry or appends a new one. bubbleUp then moves the changed entry forward by
 * lastChatTime and lastChatSeq. getView builds a new MessageItemView or rebinds a recycled one
 * from the list.
 */
package kr.co.quaranor;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

	private List items = new ArrayList();
	private Context context;
	

	public MessageListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Linear scan that returns the first index whose user id matches, or -1. user_id must not be
	 * null.
	 */
	private int indexOfUser(String user_id)
	{
		int count = items.size();
		for( int i = 0 ; i < count ; i++ )
		{
			if( user_id.equals( ((MessageInfo)items.get(i)).getUserId() ) )
				return i;
		}
		return -1;
	}
	
	/**
	 * Insertion step: swaps the entry with its predecessor while the entry has a larger
	 * lastChatTime or a larger lastChatSeq, and stops at the first predecessor where neither
	 * holds. Entries only move toward the front. For example, times [50,40,60] bubbled from index
	 * 2 become [50,60,40] and then [60,50,40]. Because either field can trigger a swap, the result
	 * is not a strict sort on one key.
	 */
	private void bubbleUp(int index)
	{
		int count = items.size();
		if( index < 0 || index >= count )
			return;
		
		boolean flag = true;
		while( flag )
		{
			MessageInfo info = (MessageInfo)items.get( index );
			if( index - 1 >= 0 && 
				(info.getLastChatTime() > ((MessageInfo)items.get( index - 1 )).getLastChatTime() ||
				 info.getLastChatSeq() > ((MessageInfo)items.get( index - 1 )).getLastChatSeq()) ) 
			{
				items.set( index , items.get( index - 1 ) );
				items.set( index - 1 , info );
				index--;
			} else
			{
				flag = false;
			}
		}
	}

	public void clear()
	{
		items.clear();
	}
	
	/**
	 * Removes only the first entry with this id.
	 */
	public void removeUser(String user_id)
	{
		int count = items.size();
		for( int i = 0 ; i < count ; i++ )
		{
			if( user_id.equals( ((MessageInfo)items.get( i )).getUserId() ) )
			{
				items.remove( i );
				break;
			}
		}
	}
	
	/**
	 * Positions past the end, such as the "more" footer, report deleted, so they are never
	 * offered for deletion.
	 */
	public boolean isDeleted(int position)
	{
		if( position >= items.size() )
			return true;
		return ((MessageInfo)items.get( position )).isDeleted();
	}
	
	/**
	 * Returns true when a new entry is appended and false when an existing user's entry is
	 * updated.
	 */
	public boolean addOrUpdateMessage(String _photo, String _user_id, 
			String _nickname, int _gender, int _age, int _friend_type,
			String _time, String _content, 
			int _unread_count, boolean _deleted, String _distance,
			int _last_chat_time, int _last_chat_seq ) 
	{
		int index = indexOfUser( _user_id );
		if( index >= 0 )
		{
			((MessageInfo)items.get( index )).setNewMessage( true );
			boolean flag = false;
			// flag is true when the incoming message is newer by sequence or by time. Only then
			// are the time, content, deleted flag and list position changed.
			if( ((MessageInfo)items.get( index )).getLastChatSeq() < _last_chat_seq ||
				((MessageInfo)items.get( index )).getLastChatTime() < _last_chat_time ) 
			{
				flag = true;
			}
			
			((MessageInfo)items.get( index )).setUserId( _user_id );
			((MessageInfo)items.get( index )).setNickname( _nickname );
			((MessageInfo)items.get( index )).setGender( _gender );
			((MessageInfo)items.get( index )).setAge( _age );
			// A negative count means one more message rather than an absolute value. A newer
			// message adds 1 to the stored count. An older or repeated one instead posts
			// "unread_decrease" with result "-1" to MainActivity.connectionHost. The friend type
			// is only updated when the count is non-negative.
			if( _unread_count < 0 ) 
			{
				if( flag )
					((MessageInfo)items.get( index )).setUnreadCount( ((MessageInfo)items.get( index )).getUnreadCount() + 1 );
				else
				{
					Message message = MainActivity.connectionHost.obtainMessage();
					    Bundle bundle = new Bundle();
					    bundle.putString("cmd", "unread_decrease");
					    bundle.putString( "result", "-1");
					    message.setData( bundle );
					    MainActivity.connectionHost.sendMessage( message );
				}
			}
			else
			{
				((MessageInfo)items.get( index )).setUnreadCount( _unread_count );
				((MessageInfo)items.get( index )).setFriendType( _friend_type );
			}
			// The distance text "??km" is never stored over the existing value.
			if( !_distance.equals("??km" ) )
				((MessageInfo)items.get( index )).setDistance( _distance );
			if (flag) {
				((MessageInfo)items.get( index )).setTime( _time );
				((MessageInfo)items.get( index )).setContent( _content );
				((MessageInfo)items.get( index )).setDeleted( _deleted );
				// A time of zero or less keeps the old lastChatTime, but the sequence is always
				// replaced.
				if( _last_chat_time > 0 ) ((MessageInfo)items.get( index )).setLastChatTime( _last_chat_time );
				((MessageInfo)items.get( index )).setLastChatSeq( _last_chat_seq );
				
				bubbleUp( index );
			}
			
			return false;
		}
		else
		{
			// A new user arriving with a negative count starts at 1 unread.
			if( _unread_count < 0 )
				_unread_count = 1;
			
			MessageInfo info = new MessageInfo( _photo, _user_id, 
					_nickname, _gender, _age, _friend_type, _time, _content, _unread_count, _deleted, _distance, _last_chat_time, _last_chat_seq );
			items.add( info );

			bubbleUp( items.size() - 1 );
			
			return true;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a user's id changes whenever bubbleUp reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageItemView view;
		if( convertView == null  ) 
		{
			// A new row binds in its constructor. A recycled row is rebound field by field below,
			// and that rebinding must cover every field the constructor sets.
			view = new MessageItemView( context, (MessageInfo)items.get(position) );
		} 
		else 
		{
			view = (MessageItemView)convertView;
			int _gender = ((MessageInfo)items.get(position)).getGender();
			int _age = ((MessageInfo)items.get(position)).getAge();
			view.setUserIndex( ((MessageInfo)items.get(position)).getUserId() );
			view.loadPhoto( _gender, ((MessageInfo)items.get(position)).getPhoto() );
			view.bindNickname( ((MessageInfo)items.get(position)).getNickname(), _gender, _age );
			view.setFriendType( ((MessageInfo)items.get(position)).getFriendType() );
			view.setTime( ((MessageInfo)items.get(position)).getTime() );
			view.setContent( ((MessageInfo)items.get(position)).getContent() );
			view.setUnread( ((MessageInfo)items.get(position)).getUnreadCount() );
			view.setDistance( ((MessageInfo)items.get(position)).getDistance() );
		}
		
		return view;
	}
}
