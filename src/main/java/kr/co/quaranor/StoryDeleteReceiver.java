/*
 * Removes a deleted story from the story screen when a broadcast with cmd "story_del" arrives; the
 * story's index comes in "param".
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StoryDeleteReceiver extends BroadcastReceiver {
	final StoryFragment fragment;

	StoryDeleteReceiver(StoryFragment storyFragment) {
		this.fragment = storyFragment;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Each broadcast must carry extras and a cmd.
    	String cmd = intent.getExtras().getString("cmd");
		String story_index = intent.getExtras().getString("param");
		
    	if (cmd.equals("story_del")) {			
    		// Only the adapter for the current view mode is changed, and it is redrawn only if
    		// remove reports that the story was found.
    		if (StoryFragment.viewType == StoryView.viewTypeList) {
        		if (this.fragment.storyListAdapter.remove(story_index)) {
        			this.fragment.storyListAdapter.notifyDataSetChanged();
        		}	
    		} else {
        		if (this.fragment.storyGridAdapter.remove(story_index)) {
        			this.fragment.storyGridAdapter.notifyDataSetChanged();
        		}	
    		}
    	}
    }
}
