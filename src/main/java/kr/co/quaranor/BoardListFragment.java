/*
 * Shows the talk or market board as a list or a grid, filtered by a sub tab, and fetches pages
 * through an HTTP request thread that is given responseHandler. onCreateView wires the tabs,
 * view-mode icons, write and more buttons, registers the deletion receiver, builds both adapters,
 * then loads from index "0"; onDestroyView unregisters the receiver. Paging relies on lastIndex,
 * sent with each request, and on hasMore, which each load clears and the scroll listener reads.
 * subType and viewType are static, so they outlive a single fragment instance. The listener fields
 * are built at construction, so they exist before onCreateView wires them.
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

public class BoardListFragment extends Fragment {
	ListView boardList;
	Button allButton, localButton, townButton, nearButton, mineButton,
		writeButton, moreButton;
	ImageView listViewButton, gridViewButton;
	GridView boardGrid;
	OkCancelDialog blockDialog, eventDialog, reportDialog;
	View footerView;
	BoardAdapter boardAdapter;
	BoardGridAdapter gridAdapter;
	BoardMessageHandler responseHandler;
	
	/**
	 * Any value other than 1 is sent as market.
	 */
	int boardKind = 1;	// 1: talk, 2: market 
	/**
	 * Static, so the chosen tab survives a new fragment instance; 1, 2, 3 and 10 select the local,
	 * town, near and mine tabs, and any other value selects the all tab.
	 */
	static int subType = 0;
	/**
	 * Static view mode: BoardItemView.VIEW_TYPE_BOARD shows the list, any other value the grid;
	 * BoardBroadcastReceiver reads it to pick the adapter.
	 */
	static int viewType = BoardItemView.VIEW_TYPE_BOARD;
	/**
	 * Sent as last_index with every request; reset to "0" before loading from the first page.
	 */
	String lastIndex = "0";
	/**
	 * Cleared at the start of each load; the scroll listener shows the more button only while it
	 * is true.
	 */
	boolean hasMore;
	String blockUserIndex = "";
	String reportBoardIndex = "";
	
	/**
	 * Boxed and passed as the data object of the list footer.
	 */
	private final long unsetId = -1;
	
	/**
	 * Registered in onCreateView and unregistered in onDestroyView, so it only receives while a
	 * view exists.
	 */
	private final BroadcastReceiver receiver = new BoardBroadcastReceiver(this);
	/**
	 * Set in the instance initializer below and handed to the pending-event dialog.
	 */
	private DialogButtonListener eventDismissListener;

	/**
	 * Starts one asynchronous request with the current kind, view mode, sub tab, lastIndex and
	 * location, and returns before any reply; results come back through responseHandler. To start
	 * from the first page, callers reset lastIndex to "0" first, as onCreateView and
	 * onActivityResult do.
	 */
	final void loadBoardList() {
		BasicInfo.showLoading(getActivity());

		if(viewType == BoardItemView.VIEW_TYPE_BOARD) {
			// Only the list has a footer; the grid uses moreButton instead, which is hidden below.
			boardList.removeFooterView(footerView);
			boardAdapter.notifyDataSetChanged();
		}
		
		// A copy is remapped so the static subType, and with it the selected tab, keeps its own
		// value; under the English locale tab 1 is sent as 4 and tab 3 as 5, while 2 and 10 pass
		// unchanged.
		int userSubType = subType;
		if(BasicInfo.isEnglishLocale()) {	// the English locale uses other sub types
			if(userSubType == 1) {
				userSubType = 4;
			} else if(userSubType == 3) {
				userSubType = 5;
			}
		}
		
		// Cleared before the request, so the scroll listener won't show the more button until
		// hasMore is set true again.
		hasMore = false;
		if(moreButton.getVisibility() != View.GONE) {
			moreButton.setVisibility(View.GONE);
		}
		HttpRequestThread boardThread = new HttpRequestThread(responseHandler, BasicInfo.serverUrl+"board_list.php");
		boardThread.addParameter("user_index", BasicInfo.userIndex);
		boardThread.addParameter("user_passwd", BasicInfo.userPassword);
		if(boardKind == 1) {
			boardThread.addParameter("board_type", "talk");
		} else {
			boardThread.addParameter("board_type", "market");
		}
		boardThread.addParameter("view_type", String.valueOf(viewType));
		boardThread.addParameter("sub_type", String.valueOf(userSubType));
		boardThread.addParameter("last_index", String.valueOf(lastIndex));
		boardThread.addParameter("latitude", String.valueOf(BasicInfo.latitude));
		boardThread.addParameter("longitude", String.valueOf(BasicInfo.longitude));
		if(BasicInfo.viewLevel >= 5) {
			boardThread.addParameter("view", String.valueOf(BasicInfo.viewLevel));
		}
		if(BasicInfo.goodMan) {
			boardThread.addParameter("good_man", "1");
		}
		if(BasicInfo.isEnglishLocale()) {
			boardThread.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
		}
		
		// The request runs on its own thread; nothing after this waits for it.
		boardThread.start();
	}
	
	/**
	 * Stores the kind and relabels the write button; before onCreateView the button is null and
	 * only the kind is stored, which is why onCreateView calls this again.
	 */
	public void setBoardKind(int iKind) {
		boardKind = iKind;
		if(writeButton != null) {
			if(boardKind == 1) {
				writeButton.setText(getResources().getString(R.string.board_write_button));
			} else {
				writeButton.setText(getResources().getString(R.string.board_write_button_2));
			}
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_board, container, false);
        
        allButton = (Button)v.findViewById(R.id.btnBoardSubAll);
        localButton = (Button)v.findViewById(R.id.btnBoardSubLocal);
        townButton = (Button)v.findViewById(R.id.btnBoardSubTown);
        nearButton = (Button)v.findViewById(R.id.btnBoardSubNear);
        mineButton = (Button)v.findViewById(R.id.btnBoardSubMine);
        
        allButton.setOnClickListener(subTabClickListener);
        localButton.setOnClickListener(subTabClickListener);
        townButton.setOnClickListener(subTabClickListener);
        nearButton.setOnClickListener(subTabClickListener);
        mineButton.setOnClickListener(subTabClickListener);
        
        // All tabs are cleared first so exactly one ends up selected for the stored subType.
        allButton.setSelected(false);
        localButton.setSelected(false);
        townButton.setSelected(false);
        nearButton.setSelected(false);
        mineButton.setSelected(false);
        if(subType == 1) {
	        localButton.setSelected(true);
        } else if(subType == 2) {
	        townButton.setSelected(true);
        } else if(subType == 3) {
	        nearButton.setSelected(true);
        } else if(subType == 10) {
        	mineButton.setSelected(true);
        } else {
	        allButton.setSelected(true);
        }
        
        // local name setting
        if(BasicInfo.isThaiLocale() || BasicInfo.isJapaneseLocale() || BasicInfo.isIndonesiaLocale()) {
            localButton.setText(getResources().getString(R.string.board_50km));
            townButton.setText(getResources().getString(R.string.board_20km));
            nearButton.setText(getResources().getString(R.string.board_10km));
        }
        // The town tab is hidden here, and loadBoardList remaps the remaining tabs for this
        // locale.
        if(BasicInfo.isEnglishLocale()) {
        	townButton.setVisibility(View.GONE);
        }
        
        // The view-mode icons are static fields of MainActivity, so each new fragment replaces
        // their click listener.
        listViewButton = MainActivity.viewListIcon;
        gridViewButton = MainActivity.viewGridIcon;
        listViewButton.setOnClickListener(viewTypeClickListener);
        gridViewButton.setOnClickListener(viewTypeClickListener);
        if(viewType == BoardItemView.VIEW_TYPE_BOARD) {
        	listViewButton.setImageResource(R.drawable.btn_view_list_select);
        	gridViewButton.setImageResource(R.drawable.button_view_grid);
        } else {
        	listViewButton.setImageResource(R.drawable.button_view_list);
        	gridViewButton.setImageResource(R.drawable.btn_view_grid_select);
        }
        
        writeButton = (Button)v.findViewById(R.id.btnBoardSubWrite);
        writeButton.setOnClickListener(writeClickListener);
        moreButton = (Button)v.findViewById(R.id.btnBoardGridMore);
        moreButton.setOnClickListener(new BoardMoreClickListener(this));
        
        // Applies the write label now that writeButton exists, covering a kind set before the view
        // was made.
        setBoardKind(boardKind);
		
		// Must exist before the first load, which passes it to the request thread.
		responseHandler = new BoardMessageHandler(this);
		
		// The receiver is registered before the first load. onDestroyView() unregisters it.
		getActivity().registerReceiver(receiver, new IntentFilter(BasicInfo.actionBoardMessage));
		
		boardList = (ListView)v.findViewById(R.id.board_list);
		boardAdapter = new BoardAdapter(getActivity());

		LayoutInflater listInflater = getActivity().getLayoutInflater();
		// Inflated with no parent, since the list attaches it as a footer.
		footerView = listInflater.inflate(R.layout.list_more, null);
		
		boardList.addFooterView(footerView, unsetId, true);
        
        boardList.setAdapter(boardAdapter);
        
        boardList.setOnItemClickListener(itemClickListener);
        boardList.setOnItemLongClickListener(itemLongClickListener);
        
        // Either highlight setting turns on the visible selector.
        if(BasicInfo.listHighlight || BasicInfo.itemHighlight) {
        	boardList.setSelector(R.drawable.selector_normal);
        } else {
        	boardList.setSelector(R.drawable.selector_none);
        }
        
		boardGrid = (GridView)v.findViewById(R.id.board_grid);
		gridAdapter = new BoardGridAdapter(getActivity());
		boardGrid.setAdapter(gridAdapter);
		
		boardGrid.setOnItemClickListener(itemClickListener);
		// The grid starts with no further page known, so reaching its end shows no more button
		// yet.
		hasMore = false;
		boardGrid.setOnScrollListener(new BoardScrollListener(this));
		boardGrid.setSelector(R.drawable.selector_none);
		moreButton.setVisibility(View.GONE);
		
		// Only the view for the current mode is visible; both adapters are kept.
		if(viewType == BoardItemView.VIEW_TYPE_BOARD) {
			boardList.setVisibility(View.VISIBLE);
			boardGrid.setVisibility(View.GONE);
		} else {
			boardList.setVisibility(View.GONE);
			boardGrid.setVisibility(View.VISIBLE);
		}
		
		// A new view always starts from the first page.
		lastIndex = "0";
		loadBoardList();
		
		// Show the pending event notice
		if(BasicInfo.pendingCount > 0) {
			// A dialog still open from an earlier view is dismissed before the field is replaced.
			if(eventDialog != null && eventDialog.isShowing())
				eventDialog.dismiss();
			eventDialog = new OkCancelDialog(getActivity());
			eventDialog.setTitle(getResources().getString(R.string.board_event_title));
			// The count passes through BasicInfo.integerFormat before being put into the message
			// template.
			eventDialog.setMessage(String.format(getResources().getString(R.string.board_event_content), BasicInfo.integerFormat.format(BasicInfo.pendingCount)));
			eventDialog.setListener(eventDismissListener);
			eventDialog.show();
			BasicInfo.pendingCount = 0;	//Clear the pending count
		}
		
		return v;
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Request code 100 with RESULT_OK empties both adapters and reloads from the first page;
	  // other codes and cancelled results change nothing.
	  switch(requestCode) {
	   case 100:
		   if(resultCode == Activity.RESULT_OK) {
			   // Reload the list
			   boardAdapter.clear();
			   gridAdapter.clear();
			   lastIndex = "0";
			   loadBoardList();
		   }
		   break;
	   default:
		   break;
	  }
	}

	/**
	 * Does nothing once the fragment is detached, since getActivity() then returns null.
	 */
	public void showToast(String strMessage) {
		if (strMessage != null && getActivity() != null) { // this function need activity and messages.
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
		// Pairs with the registration in onCreateView; each recreated view registers again, so
		// each needs this matching call.
		getActivity().unregisterReceiver(receiver);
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
	
	/**
	 * Field initializers run when the fragment is constructed, before onCreateView wires these
	 * listeners.
	 */
	private View.OnClickListener subTabClickListener = new BoardFilterClickListener(this);
	private View.OnClickListener viewTypeClickListener = new ViewModeClickListener(this);
	private View.OnClickListener writeClickListener = new BoardWriteClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new BoardItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new BoardItemLongClickListener(this);
	DialogButtonListener blockDialogListener = new BoardBlockDialogListener(this);
	{
		eventDismissListener = new WriteDialogClickListener(this);
	}
	DialogButtonListener reportDialogListener = new BoardReportDialogListener(this);
	
}
