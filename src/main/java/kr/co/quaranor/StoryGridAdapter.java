/*
 * Backs the story grid. An ArrayList of StoryItem supplies the count, the items and position-based
 * ids, and getView builds a grid-mode StoryView or rebinds a recycled one. The owner fills the
 * list with add, empties it with clear and deletes by story key with remove. None of these calls
 * notifyDataSetChanged, so the caller must do that for a change to show.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of StoryItem rows in insertion order. Each row is drawn by StoryView in grid mode.
 */
public class StoryGridAdapter extends BaseAdapter {

	/**
	 * Only StoryItem ever goes in, since add is the only way in. getView and remove rely on that
	 * and cast each element without checking.
	 */
	private List items = new ArrayList();
	private Context context;

	public StoryGridAdapter(Context context) {
		this.context = context;
	}
	
	public void clear()
	{
		items.clear();
	}
	
	public void add(StoryItem postItem)
	{
		items.add(postItem);
	}
	
	/**
	 * storyIndex serves as the row key here. Only the first match is removed, and the result says
	 * whether any row matched.
	 */
	public boolean remove (String storyIndex)
	{
		int i;
		boolean flag = false;
		
		for (i = 0; i < items.size(); i++)
		{
			// equals is called on the item's key, so a null storyIndex argument simply matches
			// nothing and the method returns false.
			if (((StoryItem)items.get(i)).getStoryIndex().equals(storyIndex))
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
		// The id is the position, so the ids of later rows shift by one after a remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoryView storyView;
		if (convertView == null) {
			storyView = new StoryView(context, (StoryItem)items.get(position), StoryView.viewTypeGrid);
		} else {
			// A recycled view gets its view type reset before the other fields. Approval, ranking,
			// location and recommend are not rebound in grid mode.
			storyView = (StoryView) convertView;
			storyView.setViewType( StoryView.viewTypeGrid );
			storyView.setContent(((StoryItem)items.get(position)).getContent());
			storyView.setTime(((StoryItem)items.get(position)).getTime());
			storyView.setIndexes( ((StoryItem)items.get(position)).getStoryIndex(), ((StoryItem)items.get(position)).getWriterIndex() );
			storyView.setNickNameSexAge(((StoryItem)items.get(position)).getNickname(), ((StoryItem)items.get(position)).getSex(), ((StoryItem)items.get(position)).getAge());
			storyView.setDistance( ((StoryItem)items.get(position)).getDistance() );
			storyView.setPicture( ((StoryItem)items.get(position)).getPicture() );
			storyView.setPhoto( ((StoryItem)items.get(position)).getPhoto() );
			storyView.setButton( ((StoryItem)items.get(position)).isMyStory() );
		}
		
		return storyView;
	}

}
