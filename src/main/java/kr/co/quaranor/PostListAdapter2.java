package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of PostItem2 rows in insertion order. Each row is drawn by StoryView in grid mode.
 */
public class PostListAdapter2 extends BaseAdapter {

	private List items = new ArrayList();
	private Context context;

	public PostListAdapter2(Context context) {
		this.context = context;
	}
	
	public void clear()
	{
		items.clear();
	}
	
	public void add(PostItem2 postItem)
	{
		items.add(postItem);
	}
	
	/**
	 * likeCount serves as the row key here. Only the first match is removed, and the result says
	 * whether any row matched.
	 */
	public boolean remove (String likeCount)
	{
		int i;
		boolean flag = false;
		
		for (i = 0; i < items.size(); i++)
		{
			if (((PostItem2)items.get(i)).getLikeCount().equals(likeCount))
			{
				items.remove(i);
				flag = true;
				break;
			}
		}
		
		return flag;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoryView storyView;
		if (convertView == null) {
			storyView = new StoryView(context, (PostItem2)items.get(position), StoryView.viewTypeGrid);
		} else {
			// A recycled view gets its view type reset before the other fields. Approval, ranking,
			// location and recommend are not rebound in grid mode.
			storyView = (StoryView) convertView;
			storyView.setViewType( StoryView.viewTypeGrid );
			storyView.setContent(((PostItem2)items.get(position)).getContent());
			storyView.setTime(((PostItem2)items.get(position)).getTime());
			storyView.setIndexes( ((PostItem2)items.get(position)).getLikeCount(), ((PostItem2)items.get(position)).getReplyCount() );
			storyView.setNickNameSexAge(((PostItem2)items.get(position)).getNickname(), ((PostItem2)items.get(position)).getUnreadCount(), ((PostItem2)items.get(position)).getGender());
			storyView.setDistance( ((PostItem2)items.get(position)).getDistance() );
			storyView.setPicture( ((PostItem2)items.get(position)).getPicture() );
			storyView.setPhoto( ((PostItem2)items.get(position)).getPhoto() );
			storyView.setButton( ((PostItem2)items.get(position)).isButtonVisible() );
		}
		
		return storyView;
	}

}
