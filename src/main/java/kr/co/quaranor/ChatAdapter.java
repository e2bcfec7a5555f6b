/*
 * Keeps an in-memory list of ChatMessage objects and supplies them to a list view as ChatItemView
 * rows. Callers can insert messages at the front or the end, test for or remove a leading day
 * header (type -1) by its date text, mark every message read, and append text to the message with
 * a given chat index. getView either builds a new row from the message at that position or refills
 * a recycled row with it. None of these mutators call notifyDataSetChanged, so the caller
 * refreshes the list after changing it.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	/**
	 * Raw list of ChatMessage objects. Every read casts to ChatMessage, so any other element type
	 * fails only when it is read.
	 */
	private List messages = new ArrayList();
    private Context context;
    /**
     * Handed to every row, whether new or recycled, so that picture loads can use it.
     */
    private String friendIndex;
    
    public ChatAdapter(Context context, String friendIndex) {
        this.context = context;
        this.friendIndex = friendIndex;
    }
    
    /**
     * Removes index 0 only when it is a day header (type -1) and its content equals writeDate. In
     * every other case the list is left unchanged.
     */
    public void removeLeadingMessage(String writeDate) {
    	if ( messages.size() > 0 && ((ChatMessage)messages.get(0)).getType() == -1 && 
			((ChatMessage)messages.get(0)).getContent().equals(writeDate) )
    		messages.remove(0);
    }
    
    /**
     * With first true the message goes to index 0 and every existing position shifts up by one.
     * Otherwise it is appended at the end.
     */
    public void addMessage(boolean first, ChatMessage message) {
        if ( first )
        	messages.add(0, message);
        else
    		messages.add(message);
    }
    
    /**
     * Returns true only if at least one message changed from unread to read. For example, with
     * three messages and one unread, the first call returns true and a second call returns false.
     */
    public boolean markAllAsRead() {
        int n = messages.size();
    	boolean changed = false;
    	for ( int i = 0; i < n; i++ ) {
    		if ( ((ChatMessage)messages.get(i)).isRead() == false ) {
    			((ChatMessage)messages.get(i)).setRead(true);
    			changed = true;
    		}
    	}
    	return changed;	
    }
    
    /**
     * Only the first message with a matching chatIndex is changed, with the new text added after a
     * newline: "a" plus "b" becomes "a\nb". Returns false and changes nothing when no message
     * matches.
     */
    public boolean appendToMessage(int chatIndex, String content) {
    	for ( int i = 0; i < messages.size(); i++ ) {
    		if ( ((ChatMessage)messages.get(i)).getChatIndex() == chatIndex ) {
    			String msg = ((ChatMessage)messages.get(i)).getContent();
    			msg = msg + "\n" + content;
    			((ChatMessage)messages.get(i)).setContent(msg);
    			return true;
    		}
    	}
    	return false;	
    }
    
    /**
     * Runs the same test as removeLeadingMessage but leaves the list alone, and gives false for an
     * empty list.
     */
    public boolean isLeadingMessage(String writeDate) {
    	if ( messages.size() > 0 ) {
    		if ( ((ChatMessage)messages.get(0)).getType() == -1 ) {
    			if ( ((ChatMessage)messages.get(0)).getContent().equals(writeDate) )
    				return true;
    			return false;
    		}
    		return false;
		}
    	return false;
    }
    
    @Override
    public int getCount() {
        return messages.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return ( position < 0 || position >= messages.size() ) ? null : messages.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever addMessage inserts at index 0.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ChatItemView view;
        if ( convertView == null )
            view = new ChatItemView(context, (ChatMessage)messages.get(position), friendIndex);
        else {
        	// A recycled row is refilled in the same order the constructor uses: isImage, isMe and
        	// type are stored before the setters that branch on them. setRead comes after setType
        	// because setType hides the unread marker.
        	view = (ChatItemView)convertView;
        	int sex = ((ChatMessage)messages.get(position)).getSex();
        	view.setFriendIndex(friendIndex);
        	view.setChatIndex(((ChatMessage)messages.get(position)).getChatIndex());
	        view.setIsImage(((ChatMessage)messages.get(position)).getIsImage());
        	view.setIsMe(((ChatMessage)messages.get(position)).getIsMe());
        	view.setType(((ChatMessage)messages.get(position)).getType());
        	view.setThumbnail(sex, ((ChatMessage)messages.get(position)).getThumbnail());
        	view.setNickName(((ChatMessage)messages.get(position)).getNickName(), sex);
        	view.setContent(((ChatMessage)messages.get(position)).getContent());
        	view.setTime(((ChatMessage)messages.get(position)).getTime());
        	view.setRead(((ChatMessage)messages.get(position)).isRead());
        }
        return view;
    }
}
