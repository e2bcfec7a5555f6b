/*
 * Feeds UserInfo entries to a list as UserItemView rows in list mode. Callers can also edit
 * entries in place by user index: remove a user, update a distance, or set or clear the dating
 * flag. The update methods return whether a match was found. None of these methods calls
 * notifyDataSetChanged, so the caller must do it for the list to refresh.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {
	
	private Context context;
	
	private List users=new ArrayList();
	
	private boolean dateEnabled=true;
	
	public UserListAdapter(Context context) {
		this.context=context;
	}
	
	public void clearUsers() {
		users.clear();
	}
	
	/**
	 * Removes only the first entry with that index; the loop stops right after the removal, so the
	 * shrunken list is never read past its end.
	 */
	public void removeUser(String userIndex) {
		int count= users.size();
		
		for (int i=0; i < count; i++) {
			// equals is called on the argument, so it must be non-null; entries with a null index
			// simply don't match.
			if (userIndex.equals(((UserInfo)users.get(i)).getUserIndex())) {
				users.remove(i);
				break;
			}
		}
	}

	public void addUser(UserInfo user) {
		users.add(user);
	}
	
	public void setDateEnabled(boolean enabled) {
		this.dateEnabled=enabled;
	}
	
	/**
	 * Changes the first entry whose index equals the argument; returns false and changes nothing
	 * when no entry matches. Every entry's index must be non-null here, as must those in
	 * markDating and unmarkDating.
	 */
	public boolean updateDistance(String userIndex, String distance) {
		boolean found=false;
		int count= users.size();
		
		for (int i=0; i < count; i++) {
			if (((UserInfo)users.get(i)).getUserIndex().equals(userIndex)) {
				((UserInfo)users.get(i)).setDistance(distance);
				found=true;
				break;
			}
		}
		
		return found;
	}
	public boolean markDating(String userIndex) {
		boolean found=false;
		int count= users.size();
		
		for (int i=0; i < count; i++) {
			if (((UserInfo)users.get(i)).getUserIndex().equals(userIndex)) {
				((UserInfo)users.get(i)).setDating(true);
				found=true;
				break;
			}
		}
		
		return found;
	}
	public boolean unmarkDating(String userIndex) {
		boolean found=false;
		int count= users.size();
		
		for (int i=0; i < count; i++) {
			if (((UserInfo)users.get(i)).getUserIndex().equals(userIndex)) {
				((UserInfo)users.get(i)).setDating(false);
				found=true;
				break;
			}
		}
		
		return found;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= users.size()) return null;
		
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UserItemView view;
		
		if (convertView==null) {
			view= new UserItemView(context, (UserInfo) users.get(position), dateEnabled, UserItemView.VIEW_TYPE_LIST);
		} else {
			// Rebinds every field of the reused row, including the time, which the grid adapter
			// skips because grid cells have no time view.
			view= (UserItemView) convertView;
			
	    	int sex= ((UserInfo)users.get(position)).getSex();
	    	int age= ((UserInfo)users.get(position)).getAge();
	    	String nickName= ((UserInfo)users.get(position)).getNickName();
	        
	    	view.setViewType(UserItemView.VIEW_TYPE_LIST);
	    	view.setUserIndex(((UserInfo)users.get(position)).getUserIndex());
	    	view.setMessageButton(((UserInfo)users.get(position)).isSelf());
	    	
	    	view.bindProfile(nickName, sex, age);
	    	view.loadPhoto(((UserInfo)users.get(position)).getAlbumCount(), ((UserInfo)users.get(position)).getPhotoName());
	    	view.bindSubject(((UserInfo)users.get(position)).getSubjectIndex(), ((UserInfo)users.get(position)).getSubject());
	    	view.setDistance(((UserInfo)users.get(position)).getDistance());
	    	view.setTime(((UserInfo)users.get(position)).getTime());
	    	view.updateDateButton(((UserInfo)users.get(position)).isSelf(), ((UserInfo)users.get(position)).isDating(), dateEnabled);
		}
		
        return view;
	}

}
