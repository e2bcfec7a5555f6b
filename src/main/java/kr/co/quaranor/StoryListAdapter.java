/*
 * Backs the story list. The items list feeds getCount, getItem and getItemId, and getView builds a
 * list-mode StoryView or rebinds a recycled one from the StoryItem at that position. remove and
 * appendContent find rows by storyIndex. None of the changing methods calls notifyDataSetChanged,
 * so the caller must do that for a change to show.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List of StoryItem rows in insertion order. Each row is drawn by StoryView in list mode.
 */
public class StoryListAdapter extends BaseAdapter {
	
	/**
	 * Shared by every method. Only StoryItem is ever added, and the loops and getView cast without
	 * a check.
	 */
	private List items = new ArrayList();
	private Context context;
	
	public StoryListAdapter(Context context) {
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
	 * Removes the first item whose storyIndex equals the argument, and reports whether one was
	 * found.
	 */
	public boolean remove (String storyIndex)
	{
		int i;
		boolean flag = false;
		
		for (i = 0; i < items.size(); i++)
		{
			if (((StoryItem)items.get(i)).getStoryIndex().equals(storyIndex))
			{
				// remove(i) with an int argument removes by position, not by object. The break
				// ends the scan while i is still valid.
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
		// The position doubles as the id, so ids do not stay stable across a remove.
		return position;
	}
	
	/**
	 * Appends the text on a new line to the first matching item: "hi" plus "ok" gives "hi\nok". A
	 * null content gives "null\nok". Returns false when nothing matches.
	 */
	public boolean appendContent (String storyIndex, String text)
	{
		int i;
		boolean flag = false;
		
		for (i = 0; i < items.size(); i++)
		{
			if (((StoryItem)items.get(i)).getStoryIndex().equals(storyIndex))
			{
				// The item is changed in place, so the new text shows on screen only after the
				// caller triggers a redraw.
				String old = ((StoryItem)items.get(i)).getContent();
				((StoryItem)items.get(i)).setContent( old + "\n" + text );
				flag = true;
				break;
			}
		}
		
		return flag;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoryView storyView;
		// Only a null convertView creates a view. Otherwise the list hands back a view this
		// adapter made, which is why the cast below holds.
		if (convertView == null) {
			storyView = new StoryView(context, (StoryItem)items.get(position), StoryView.viewTypeList);
		} else {
			// A recycled view is rebound with every field, including approval, ranking, location
			// and recommend, or it keeps the previous post's values.
			storyView = (StoryView) convertView;
			storyView.setViewType( StoryView.viewTypeList );
			storyView.setApproval(((StoryItem)items.get(position)).getApproval());
			storyView.setContent(((StoryItem)items.get(position)).getContent());
			storyView.setTime(((StoryItem)items.get(position)).getTime());
			storyView.setIndexes( ((StoryItem)items.get(position)).getStoryIndex(), ((StoryItem)items.get(position)).getWriterIndex() );
			storyView.setNickNameSexAge(((StoryItem)items.get(position)).getNickname(), ((StoryItem)items.get(position)).getSex(), ((StoryItem)items.get(position)).getAge());
			storyView.setDistance( ((StoryItem)items.get(position)).getDistance() );
			storyView.setPicture( ((StoryItem)items.get(position)).getPicture() );
			storyView.setPhoto( ((StoryItem)items.get(position)).getPhoto() );
			storyView.setRanking( ((StoryItem)items.get(position)).getRanking() );
			storyView.setButton( ((StoryItem)items.get(position)).isMyStory() );
			storyView.setLocation(((StoryItem)items.get(position)).getLatitude(), ((StoryItem)items.get(position)).getLongitude());
			storyView.setRecmnd(((StoryItem)items.get(position)).getRecommend());
		}
		return storyView;
	}

}
