package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

/**
 * Long press on a list story. Users at level 5 or above get a block dialog for the writer; others
 * get a report dialog for the story.
 */
class StoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final StoryFragment fragment;

	StoryItemLongClickListener(StoryFragment storyFragment) {
		this.fragment = storyFragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView arg0, View v, int pos, long id) {
		// Debug toast with the pressed position, skipped when logging is suppressed.
		if (BasicInfo.logSuppressed == false) {
			Toast.makeText(this.fragment.getActivity(), "LONG SELECT: " + pos, Toast.LENGTH_SHORT).show();
		}
		
		// The footer row (id -1) has no story.
		if (StoryFragment.viewType == StoryView.viewTypeList && id != -1L) {
			// users from level 5 block the writer, others report the story
			if (BasicInfo.viewLevel >= 5) {
				// A dialog still showing from an earlier long press is dismissed before a new one
				// replaces it.
				if (this.fragment.blockDialog != null) {
					if (this.fragment.blockDialog.isShowing()) {
						this.fragment.blockDialog.dismiss();
					}
				}
				
				StoryItem postItem = (StoryItem)this.fragment.storyListAdapter.getItem(pos);
				
				// StoryBlockDialogListener sends this value as user_index_to.
				this.fragment.blockUserIndex = postItem.getWriterIndex();
				this.fragment.blockDialog = new OkCancelDialog(v.getContext());
				this.fragment.blockDialog.setTitle("Block");
				this.fragment.blockDialog.setMessage("[" + postItem.getNickname() + "]");
				this.fragment.blockDialog.setOkText("Block");
				this.fragment.blockDialog.setListener(this.fragment.blockDialogListener);
				
				this.fragment.blockDialog.show();
			} else {
				if (this.fragment.reportDialog != null) {
					if (this.fragment.reportDialog.isShowing()) {
						this.fragment.reportDialog.dismiss();
					}
				}
			
				StoryItem postItem = (StoryItem)this.fragment.storyListAdapter.getItem(pos);
		
				// StoryReportDialogListener sends this value as user_index_bad.
				this.fragment.reportStoryIndex = postItem.getStoryIndex();
				this.fragment.reportDialog = new OkCancelDialog(v.getContext());
				this.fragment.reportDialog.setTitle( this.fragment.getResources().getString(R.string.report_title) );
				this.fragment.reportDialog.setMessage( this.fragment.getResources().getString(R.string.report_story) );
				this.fragment.reportDialog.setOkText( this.fragment.getResources().getString(R.string.report_button) );
				this.fragment.reportDialog.setListener(this.fragment.reportDialogListener);
				
				this.fragment.reportDialog.show();
			}
			
			// The press is consumed only on a story row in list mode. Otherwise it returns false,
			// leaving the press unhandled.
			return true;	
		}
		
		return false;
	}
	
}
