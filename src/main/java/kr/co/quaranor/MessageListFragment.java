/*
 * Shows the paged list of conversations and connects its buttons, rows and confirmation dialogs to
 * small listener classes that all read and write this fragment's package-private fields. Requests
 * run through HttpRequestThread with MessageHandler as the callback, and the handler writes back
 * into adapter, lastIndex, onlyFriend and the footer. All dialogs reuse the single confirmDialog
 * field, and deleteUserIndex carries the long-pressed user from one listener to another. The
 * broadcast receiver is registered in onCreateView and removed in onDestroyView.
 */
package kr.co.quaranor;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

public class MessageListFragment extends Fragment {
	
	// item id of the "more" footer row
	final long noIndex = -1;
	
	ListView messageList;
	MessageListAdapter adapter;
	
	View moreFooter;
	
	Button friendFilterButton;
	TextView noMessageView;
	OkCancelDialog confirmDialog;
	
	/**
	 * Sent as only_friend: 0 means off and 1 means on, and larger values set by the handler are
	 * reduced to 1 on a refresh.
	 */
	int onlyFriend = 0;
	/**
	 * Paging cursor taken from the server; "0" requests the first page.
	 */
	String lastIndex = "0";
	/**
	 * Set when a chat is opened, sent as user_index_2 on the next load, then reset to "0" so it is
	 * sent only once.
	 */
	String selectedUserIndex = "0";
	String deleteUserIndex = ""; 
	
	private final BroadcastReceiver messageReceiver = new MessageListGcmReceiver(this);
	/**
	 * Created in onCreateView; loadMessages and the dialog listeners pass it to their requests, so
	 * they must run after the view exists.
	 */
	MessageHandler handler;
	
	private View.OnClickListener deleteAllClickListener = new DeleteAllClickListener(this);
	
	private View.OnClickListener readAllClickListener = new ReadAllClickListener(this);
	
	private View.OnClickListener friendFilterClickListener = new FriendFilterClickListener(this);
	
	DialogButtonListener deleteAllDialogListener = new DeleteAllDialogListener(this);
	
	DialogButtonListener readAllDialogListener = new ReadAllDialogListener(this);
	
	DialogButtonListener deleteUserDialogListener = new DeleteUserDialogListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new MessageItemLongClickListener(this);
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
         
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.frag_message, container,false);
		
		Button btnMsgSubEraseAll = (Button)rootView.findViewById(R.id.btnMsgSubEraseAll);
		Button btnMsgSubReadAll = (Button)rootView.findViewById(R.id.btnMsgSubReadAll);
		friendFilterButton = (Button)rootView.findViewById(R.id.btnMsgSubLovers);
		btnMsgSubEraseAll.setOnClickListener(deleteAllClickListener);
		btnMsgSubReadAll.setOnClickListener(readAllClickListener);
		friendFilterButton.setOnClickListener(friendFilterClickListener);
		
		noMessageView = (TextView)rootView.findViewById(R.id.textMsgNoMsg);
		noMessageView.setVisibility(View.GONE);
		
		messageList = (ListView)rootView.findViewById(R.id.message_list);
		
		messageList.setSelector(R.drawable.selector_normal);		
		
		adapter = new MessageListAdapter(getActivity());
				
        moreFooter = getActivity().getLayoutInflater().inflate(R.layout.list_more, null);
        // The footer is inflated once and added before setAdapter; later code removes it and adds
        // the same view again as paging changes.
        messageList.addFooterView(moreFooter, noIndex, true);
        
                
		messageList.setAdapter(adapter);						
		messageList.setOnItemClickListener(itemClickListener);
		messageList.setOnItemLongClickListener(itemLongClickListener);
				

		// The receiver's lifetime follows the view's, and onDestroyView unregisters it.
		getActivity().registerReceiver(messageReceiver, new IntentFilter(BasicInfo.actionMsgMessage));
		
		handler = new MessageHandler(this);
						
		return rootView;
    }
        
    public void showToast(String strMsg)
	{

		// Replies can arrive after the fragment has been detached, when getActivity returns null;
		// the toast is then skipped.
		if(strMsg != null && getActivity() != null)
		{
			Toast.makeText(getActivity(), strMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// A chat target left pending in BasicInfo takes priority over loading the list, and
		// openChat(-1) uses it up.
		if(BasicInfo.pendingChatUserIndex != null)
		{
			openChat(-1);
		}
		else
		{
			loadMessages(false);
		}
	}
	
	/**
	 * Requests one page of conversations, and MessageHandler applies the reply. true starts over:
	 * it clears the rows, resets lastIndex to "0" and reduces onlyFriend to at most 1. false
	 * continues from lastIndex and appends.
	 */
	void loadMessages(boolean needRefresh)
	{						
		BasicInfo.showLoading(getActivity());

		// The footer and the empty text stay hidden until the msg_last_index and msg_list replies
		// restore them. This step is skipped only for a plain load right after a chat was opened,
		// while selectedUserIndex is still set.
		if(needRefresh || selectedUserIndex.equals("0"))
		{
			noMessageView.setVisibility(View.GONE);
			messageList.removeFooterView(moreFooter);
		}
		
		if(needRefresh)
		{
			lastIndex = "0";
			if(onlyFriend > 1) onlyFriend = 1;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		
		HttpRequestThread request = new HttpRequestThread(handler, BasicInfo.serverUrl + "msg_list_22.php");
		request.addParameter("user_index", BasicInfo.userIndex);
		request.addParameter("user_passwd", BasicInfo.userPassword);
		request.addParameter("only_friend", String.valueOf(onlyFriend));
		request.addParameter("user_index_2", selectedUserIndex);
		request.addParameter("latitude", String.valueOf(BasicInfo.latitude));
		request.addParameter("longitude", String.valueOf(BasicInfo.longitude));
		request.addParameter("last_index", lastIndex);
		request.addParameter("version", String.valueOf(BasicInfo.appVersion));
		// The locale is sent only when BasicInfo reports an English locale.
		if(BasicInfo.isEnglishLocale()) 
		{
			request.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
		}
		request.start();	
		
		selectedUserIndex = "0";		
	}
	
	/**
	 * A position of 0 or more reads the partner's details from that adapter row. A negative
	 * position uses the pending chat fields in BasicInfo and clears them so the chat opens only
	 * once; with nothing pending it returns without opening anything.
	 */
	void openChat(int position)
	{
	    Intent intent = new Intent(getActivity(), ActivityChat.class);
	    
		String strUserIndex;
		String strNickName;
		int nSex;
		int nAge;
		String strPhotoName;
		int nType;
		
		if(position >= 0)
		{
			MessageInfo messageItem = (MessageInfo)adapter.getItem(position);			
						
		    strUserIndex = messageItem.getUserId();
		    strNickName = messageItem.getNickname();
		    nSex = messageItem.getGender();
		    nAge = messageItem.getAge();
		    strPhotoName = messageItem.getPhoto() ;
		    nType = messageItem.getFriendType();
		    
		    // Kept so that the next loadMessages sends this user as user_index_2.
		    selectedUserIndex = strUserIndex; 
		}
		else
		{
			if(BasicInfo.pendingChatUserIndex == null)
			{
				return;
			}
			
			strUserIndex = BasicInfo.pendingChatUserIndex;
		    strNickName = BasicInfo.pendingChatNickname;
		    nSex = BasicInfo.pendingChatSex;
		    nAge = BasicInfo.pendingChatAge;
		    strPhotoName = BasicInfo.pendingChatPhotoName;
		    // A pending chat carries no friend type, so 0 is passed.
		    nType = 0;
		    
		    BasicInfo.pendingChatUserIndex = null;
		}

		intent.putExtra("user_index", strUserIndex);
		intent.putExtra("nick_name",  strNickName);
	    intent.putExtra("sex"        ,  nSex);
	    intent.putExtra("age"        ,  nAge);
	    intent.putExtra("photo_name" , strPhotoName);
	    intent.putExtra("friend_type", nType);
	    intent.putExtra("chat_type" ,  1);
	    
	    startActivity(intent);
	}   
	
	@Override
	public void onDestroyView() {
		
		getActivity().unregisterReceiver(messageReceiver);
		
		super.onDestroyView();		
	}
	
	
	@Override
    public void onPause() {
        super.onPause();
        
        
    }

	@Override
	public void onResume() {
		super.onResume();
		
		NotificationManager notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification with id 0 whenever the list becomes visible.
		notificationManager.cancel(0);		 		
	}
	
	


}
