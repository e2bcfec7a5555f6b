/*
 * Shows stories in a list or a grid and fetches them page by page from the server. loadStories
 * sends the static subType and viewType and the paging cursor lastIndex to story_list.php on a
 * worker thread whose replies go to storyMessageHandler. The separate listener classes hold this
 * fragment and change its fields, clear its adapters and call loadStories again. Because subType
 * and viewType are static, a new instance restores the previous filter and mode.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

public class StoryFragment extends Fragment {


	/**
	 * This is passed as the footer's data object; item listeners compare a row's id with -1 to
	 * tell the footer from a story row.
	 */
	private final long no_item_id = -1;
	
	Button mineButton;
	Button rankingButton;
	Button nearButton;
	Button townButton;
	Button localButton;
	Button allButton;
	Button writeButton;
	
	/**
	 * True when more stories can be fetched; StoryGridScrollListener shows loadMoreButton at the
	 * grid's end only while this is set.
	 */
	boolean hasMore;
	Button loadMoreButton;
	
	GridView gridView;
	StoryGridAdapter storyGridAdapter;
	
	ImageView listToggle;
	ImageView gridToggle;

	ListView storyList;
	StoryListAdapter storyListAdapter;
	View footerView;

	/**
	 * This filter code is shared by every instance: 0 is all, 1, 2 and 3 are the distance filters,
	 * 9 is ranking and 10 is mine, as set by SubFilterClickListener.
	 */
	static int subType = 0;
	static int viewType = StoryView.viewTypeList;
	/**
	 * This paging cursor is sent as last_index; "0" asks for the first page, so every fresh load
	 * resets it first.
	 */
	String lastIndex = "0";

	DialogButtonListener blockDialogListener = new StoryBlockDialogListener(this);
	/**
	 * This is the writer index that the block dialog's listener sends; the long-click listener
	 * sets it before the dialog is shown.
	 */
	String blockUserIndex = "";
	OkCancelDialog blockDialog;

	DialogButtonListener reportDialogListener = new StoryReportDialogListener(this);
	OkCancelDialog reportDialog;
	String reportStoryIndex = "";

	private final BroadcastReceiver storyDeleteReceiver = new StoryDeleteReceiver(this);

	StoryMessageHandler storyMessageHandler;

	private View.OnClickListener subFilterListener = new SubFilterClickListener(this);

	private View.OnClickListener viewModeListener = new StoryViewModeClickListener(this);
	
	private View.OnClickListener writeClickListener = new WriteClickListener(this);
	
	private AdapterView.OnItemClickListener storyItemClickListener = new StoryItemClickListener(this);
	
	private AdapterView.OnItemLongClickListener storyItemLongClickListener = new StoryItemLongClickListener(this);

	/**
	 * Starts one request for the current filter, mode and cursor. It does not touch lastIndex, so
	 * callers reset it for a fresh list and leave it as it is for the next page.
	 */
	final void loadStories() {
		BasicInfo.showLoading(getActivity());

		// The list footer is removed while the request runs, so it cannot start a second load;
		// grid mode has no footer.
		if( StoryFragment.viewType == StoryView.viewTypeList ) {
			this.storyList.removeFooterView( this.footerView );
			this.storyListAdapter.notifyDataSetChanged();
		}
		
		// Clearing hasMore keeps the scroll listener from showing the more button again until
		// something sets hasMore back to true.
		this.hasMore = false;
		if( this.loadMoreButton.getVisibility() != View.GONE ) {
			this.loadMoreButton.setVisibility(View.GONE);
		}

		HttpRequestThread httpThread = new HttpRequestThread(this.storyMessageHandler, BasicInfo.serverUrl + "story_list.php");
		httpThread.addParameter("user_index", BasicInfo.userIndex);
		httpThread.addParameter("user_passwd", BasicInfo.userPassword);
		httpThread.addParameter("view_type", String.valueOf(viewType));
		httpThread.addParameter("sub_type", String.valueOf(subType));
		httpThread.addParameter("last_index", String.valueOf(this.lastIndex));
		httpThread.addParameter("latitude", String.valueOf(BasicInfo.latitude));
		httpThread.addParameter("longitude", String.valueOf(BasicInfo.longitude));

		// The locale parameter is sent only for English locales.
		if (BasicInfo.isEnglishLocale()) {
			httpThread.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
		}

		httpThread.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_story, container, false);

		this.allButton = (Button) rootView.findViewById(R.id.btnStorySubAll);
		this.localButton = (Button) rootView.findViewById(R.id.btnStorySubLocal);		
		this.townButton = (Button) rootView.findViewById(R.id.btnStorySubTown);
		this.nearButton = (Button) rootView.findViewById(R.id.btnStorySubNear);
		this.rankingButton = (Button) rootView.findViewById(R.id.btnStorySubRanking);
		this.mineButton = (Button) rootView.findViewById(R.id.btnStorySubMine);
		
		this.allButton.setOnClickListener(this.subFilterListener);
		this.localButton.setOnClickListener(this.subFilterListener);
		this.townButton.setOnClickListener(this.subFilterListener);
		this.nearButton.setOnClickListener(this.subFilterListener);
		this.rankingButton.setOnClickListener(this.subFilterListener);
		this.mineButton.setOnClickListener(this.subFilterListener);
		
		this.allButton.setSelected(false);
		this.localButton.setSelected(false);
		this.townButton.setSelected(false);
		this.nearButton.setSelected(false);
		this.rankingButton.setSelected(false);
		this.mineButton.setSelected(false);
		
		// Restores the selection for the stored subType; any value other than 1, 2, 3, 9 or 10
		// selects All.
		if ( StoryFragment.subType == 1) {
			this.localButton.setSelected(true);		
		} else if( StoryFragment.subType == 2) {
			this.townButton.setSelected(true);
		} else if( StoryFragment.subType == 3) {
			this.nearButton.setSelected(true);
		} else if( StoryFragment.subType == 9) {
			this.rankingButton.setSelected(true);
		} else if( StoryFragment.subType == 10) {
			this.mineButton.setSelected(true);
		} else  {
			this.allButton.setSelected(true);
		}

		// In these three locales the distance filters take their km labels from resources; other
		// locales keep the layout's text.
		if (BasicInfo.isKoreanLocale() || BasicInfo.isJapaneseLocale() || BasicInfo.isIndonesiaLocale()) {
			this.localButton.setText(getResources().getString(R.string.board_50km));
			this.townButton.setText(getResources().getString(R.string.board_20km));
			this.nearButton.setText(getResources().getString(R.string.board_10km));
		}
		
		// The mode icons are static views of MainActivity, so that activity must have set them
		// before this runs.
		this.listToggle = MainActivity.viewListIcon;
		this.gridToggle = MainActivity.viewGridIcon;
		
		this.listToggle.setOnClickListener(this.viewModeListener);
		this.gridToggle.setOnClickListener(this.viewModeListener);
		
		if ( StoryFragment.viewType == StoryView.viewTypeList) {
			this.listToggle.setImageResource(R.drawable.btn_view_list_select);
			this.gridToggle.setImageResource(R.drawable.button_view_grid);
		} else {
			this.listToggle.setImageResource(R.drawable.button_view_list);
			this.gridToggle.setImageResource(R.drawable.btn_view_grid_select);
		}
		
		this.writeButton = (Button) rootView.findViewById(R.id.btnStorySubWrite);
		this.writeButton.setOnClickListener(this.writeClickListener);		

		this.loadMoreButton = (Button) rootView.findViewById(R.id.btnStoryGridMore);
		this.loadMoreButton.setOnClickListener(new MoreClickListener(this));
		
		// The handler is created before the first loadStories below, which hands it to the request
		// thread.
		this.storyMessageHandler = new StoryMessageHandler(this);

		// Receiver for story deletions. It is unregistered in onDestroyView().
		getActivity().registerReceiver(this.storyDeleteReceiver, new IntentFilter(BasicInfo.actionStoryMessage));		

		this.storyList = (ListView) rootView.findViewById(R.id.story_list);
		this.storyListAdapter = new StoryListAdapter( getActivity() );
		
		// On older Android versions addFooterView must come before setAdapter, so the footer is
		// added first.
		this.footerView = getActivity().getLayoutInflater().inflate(R.layout.list_more, null);
		this.storyList.addFooterView(this.footerView, Long.valueOf(no_item_id), true);
		this.storyList.setAdapter(this.storyListAdapter);
		this.storyList.setOnItemClickListener(this.storyItemClickListener);
		this.storyList.setOnItemLongClickListener(this.storyItemLongClickListener);
		
		if (BasicInfo.listHighlight == true || BasicInfo.itemHighlight == true) {
			this.storyList.setSelector(R.drawable.selector_normal);
		} else {
			this.storyList.setSelector(R.drawable.selector_none);
		}
		
		this.gridView = (GridView) rootView.findViewById(R.id.story_grid);
		this.storyGridAdapter = new StoryGridAdapter( getActivity() );
		this.gridView.setAdapter(this.storyGridAdapter);
		this.gridView.setOnItemClickListener(this.storyItemClickListener);
		this.hasMore = false;
		this.gridView.setOnScrollListener(new StoryGridScrollListener(this));
		this.gridView.setSelector(R.drawable.selector_none);
		
		this.loadMoreButton.setVisibility(View.GONE);
		
		// Only the view matching viewType is visible, but both views and both adapters are set up
		// either way.
		if( StoryFragment.viewType == StoryView.viewTypeList ) {
			this.storyList.setVisibility(View.VISIBLE);
			this.gridView.setVisibility(View.GONE);
		} else {
			this.storyList.setVisibility(View.GONE);
			this.gridView.setVisibility(View.VISIBLE);
		}

		// Each new view starts from the first page.
		this.lastIndex = "0";
		this.loadStories();

		return rootView;
	}	
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 100 is the request code WriteClickListener uses; on RESULT_OK both adapters are emptied
		// and the stories reload from the first page, and any other result leaves the list
		// unchanged.
		case 100:
			if (resultCode == Activity.RESULT_OK) {						
				this.storyListAdapter.clear();
				this.storyGridAdapter.clear();
				this.lastIndex = "0";
				this.loadStories();
			}
			break;
   		}
	}
	
	/**
	 * Null messages are ignored, and nothing is shown once the fragment has no activity.
	 */
	public void showToast(String strMessage) {
		if (strMessage != null && getActivity() != null) {
			Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		// This pairs with registerReceiver in onCreateView, so each created view registers the
		// receiver once and unregisters it once.
		getActivity().unregisterReceiver(storyDeleteReceiver);
		
		super.onDestroyView();
	}	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
