/*
 * Feeds UserInfo entries to a grid as UserItemView cells in grid mode, optionally followed by one
 * footer view in the last slot. Callers fill the list through addUser and clearUsers. The date
 * flag from setDateEnabled only affects cells that are built or rebound after it is set.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserGridAdapter extends BaseAdapter {
	
	private Context context;
	View footerView;
	
	private List users=new ArrayList();
	
	private boolean dateEnabled=true;

	public UserGridAdapter(Context context) {
		this.context=context;
	}
	
	public void clearUsers() {
		users.clear();
	}
    
    public void setFooterView(View view) {
    	footerView=view;
    }

	public void addUser(UserInfo user) {
		users.add(user);
	}
	
	public void setDateEnabled(boolean enabled) {
		this.dateEnabled=enabled;
	}

	@Override
	public int getCount() {
		// A footer adds one slot after the users; for example, 3 users and a footer give a count
		// of 4.
		if (footerView==null) return users.size();
		else return users.size()+ 1;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the last user, such as the footer slot, have no data item and return
		// null.
		if (position >= users.size()) return null;
		
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (footerView!=null && position==getCount()-1) {
			return footerView;
		}
        
        UserItemView view;
		
		// A recycled footer can't be rebound as a user cell, so it is treated like a missing view
		// and a new cell is built.
		if (convertView==null || convertView==footerView) {
			view= new UserItemView(context, (UserInfo) users.get(position), dateEnabled, UserItemView.VIEW_TYPE_GRID);
		} else {
			view= (UserItemView) convertView;
		
	    	int sex= ((UserInfo)users.get(position)).getSex();
	    	int age= ((UserInfo)users.get(position)).getAge();
	    	String nickName= ((UserInfo)users.get(position)).getNickName();
	        
	    	view.setViewType(UserItemView.VIEW_TYPE_GRID);
	    	view.setUserIndex(((UserInfo)users.get(position)).getUserIndex());
	    	view.setMessageButton(((UserInfo)users.get(position)).isSelf());
	    	
	    	view.bindProfile(nickName, sex, age);
	    	view.loadPhoto(((UserInfo)users.get(position)).getAlbumCount(), ((UserInfo)users.get(position)).getPhotoName());
	    	view.bindSubject(((UserInfo)users.get(position)).getSubjectIndex(), ((UserInfo)users.get(position)).getSubject());
	    	view.setDistance(((UserInfo)users.get(position)).getDistance());
	    	view.updateDateButton(((UserInfo)users.get(position)).isSelf(), ((UserInfo)users.get(position)).isDating(), dateEnabled);
		}
		
        return view;
	}

}
