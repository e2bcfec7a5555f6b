/*
 * Mutable record for one conversation row: the other user's photo name, id, nickname, gender, age
 * and friend type, a display time, the latest content, an unread count, a deleted flag, distance
 * text, and the time and sequence of the last chat. MessageListAdapter creates these, updates them
 * in place and orders its list by lastChatTime and lastChatSeq.
 */
package kr.co.quaranor;

public class MessageInfo {
	/**
	 * Leaves every field at its Java default (nulls, zeros, false), except newMessage, which
	 * starts true.
	 */
	public MessageInfo() 
	{
	}
	
	/**
	 * newMessage is not a parameter here, so it stays true.
	 */
	public MessageInfo(String _photo, String _user_id, 
			String _nickname, int _gender, int _age, int _friend_type,
			String _time, String _content, 
			int _unread_count, boolean _deleted, String _distance, int _last_chat_time, int _last_chat_seq) 
	{
		photo = _photo;
		userId = _user_id;
		nickname = _nickname;
		gender = _gender;
		age = _age;
		friendType = _friend_type;
		time = _time;
		content = _content;
		unreadCount = _unread_count;
		deleted = _deleted;
		distance = _distance;
		lastChatTime = _last_chat_time;
		lastChatSeq = _last_chat_seq;
	}
	
	/**
	 * Gender is passed to BasicInfo by MessageItemView to choose the default photo and the
	 * nickname colour.
	 */
	public void setGender( int _gender )
	{
		gender = _gender;
	}
	
	public void setAge( int _age )
	{
		age = _age;
	}
	
	public void setDistance( String _distance )
	{
		distance = _distance;
	}

	public void setFriendType( int _friend_type )
	{
		friendType = _friend_type;
	}

	public void setNickname( String _nickname )
	{
		nickname = _nickname;
	}
	
	/**
	 * The display time string, kept separately from the numeric lastChatTime that is used for
	 * ordering.
	 */
	public void setTime( String _time )
	{
		time = _time;
	}
	
	/**
	 * A value of "none" tells MessageItemView that there is no picture to load; a null value would
	 * make its equals check throw.
	 */
	public String getPhoto()
	{
		return photo;
	}
	
	public String getUserId()
	{
		return userId;
	}
	
	public String getNickname()
	{
		return nickname;
	}
	
	public int getAge()
	{
		return age;
	}

	public int getGender()
	{
		return gender;
	}

	public int getFriendType()
	{
		return friendType;
	}

	public String getTime()
	{
		return time;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public int getUnreadCount()
	{
		return unreadCount;
	}

	public boolean isDeleted()
	{
		return deleted;
	}
	
	public String getDistance()
	{
		return distance;
	}
	
	/**
	 * MessageListAdapter compares this value and lastChatSeq with its neighbours' values, and a
	 * larger value moves the row toward the top.
	 */
	public int getLastChatTime() 
	{
		return lastChatTime;
	}
	
	public int getLastChatSeq() 
	{
		return lastChatSeq;
	}
	
	public void setUserId( String str )
	{
		userId = str;
	}
	
	public void setContent( String str )
	{
		content = str;
	}

	/**
	 * Set as an absolute count; the adapter does its own increments through getUnreadCount.
	 */
	public void setUnreadCount( int val )
	{
		unreadCount = val;
	}
	
	public void setDeleted( boolean val )
	{
		deleted = val;
	}
	
	public void setNewMessage( boolean val )
	{
		newMessage = val;
	}
	
	public void setLastChatTime( int val )
	{
		lastChatTime = val;
	}
	
	public void setLastChatSeq( int val )
	{
		lastChatSeq = val;
	}
	
	private String photo;
	private String userId;
	private String nickname;
	private int gender;
	private int age;
	private int friendType;
	private String time;
	private String content;
	private int unreadCount;
	private boolean deleted;
	private String distance;
	private int lastChatTime;
	private int lastChatSeq;
	/**
	 * Starts true, and every adapter update sets it to true again.
	 */
	private boolean newMessage = true;
}
