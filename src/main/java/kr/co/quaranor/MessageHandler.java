/*
 * Applies the results of the message-screen HTTP requests to the owning MessageListFragment on the
 * main thread. Each Message carries a Bundle whose "cmd" string picks the branch and whose other
 * string keys hold the fields. Depending on the command it adds or updates rows, manages the
 * "more" footer and the empty-list text, updates the filter flag, or reacts to delete and read-all
 * replies. The do/while(true) runs at most once and is there only so that break can skip the
 * remaining steps; every path ends in a break.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import kr.co.quaranor.love.R;

public class MessageHandler extends Handler {

	final MessageListFragment messageFragment;
	
	public MessageHandler(MessageListFragment parent)
	{
		this.messageFragment = parent;	
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// The loading indicator is closed before any check, so even a reply for a detached
		// fragment clears it.
		BasicInfo.dismissProgress();
		Bundle data = msg.getData();
	    String strCmd = data.getString("cmd"); // 서버에서 내려보낸 Command
	    String strResult; //서버로 부터 가져온 결과문들어 있는 객체 
	    String strTemp;
	   
	    do{
	    	
	    	if(strCmd.length() == 0) break;
	    	
	    	// Stops when the fragment is not attached, because getResources and the views used
	    	// below need an attached fragment.
	    	if(!messageFragment.isAdded()) break;
	    	
	    	if(strCmd != null)
	        {	        			        	
    			BasicInfo.logDebug("FragMessage", "strCmd: '" + strCmd + "'");
    			         
    			// Every numeric field arrives as a string and is parsed here; a missing or
    			// non-numeric value makes Integer.parseInt throw.
    			if(strCmd.equals("msg_item") == true)
	        	{
	        		String strUserIndex = data.getString("user_index");
	        		String strNickName = data.getString("nickname");
	        		String strPhotoName = data.getString("photo");
	        		int nSex = Integer.parseInt(data.getString("sex"));
	        		int nAge = Integer.parseInt(data.getString("age"));
	        		String strDate = data.getString("date");
	        		String strContent = data.getString("content");
	        		int nFriend_type = Integer.parseInt(data.getString("friend_type"));
	        		int nUnreadCount	= Integer.parseInt(data.getString("unread"));
	        		boolean isDeleted	= Boolean.parseBoolean(data.getString("deleted_63"));
	        		String strDistance	= data.getString("distance");
	        		int nMsgIndex = Integer.parseInt(data.getString("msg_index"));
	        		int nTimestamp = Integer.parseInt(data.getString("timestamp"));
	        		
	        		messageFragment.adapter.addOrUpdateMessage(strPhotoName, strUserIndex, strNickName, 
	        				nSex, nAge, nFriend_type, strDate, strContent, 
	        				nUnreadCount, isDeleted, strDistance, nMsgIndex, nTimestamp);
	        		messageFragment.adapter.notifyDataSetChanged();            		
	        	}   
	        	else if(strCmd.equals("msg_last_index") == true)
	        	{
	        		// lastIndex is sent back as last_index on the next loadMessages(false), which
	        		// is how the following page is requested.
	        		messageFragment.lastIndex = data.getString("result");
	        		
	        		if(messageFragment.lastIndex != null)
	        		{
	        			// "0" and "-1" both remove the footer, and "-1" also shows the no-more
	        			// toast. Any other value adds the footer back only when none is attached,
	        			// so loading several pages never stacks footers.
	        			if(messageFragment.lastIndex.equals("0"))
		        		{
	        				messageFragment.messageList.removeFooterView(messageFragment.moreFooter);
		        		}
	        			else if(messageFragment.lastIndex.equals("-1"))
	        			{
	        				messageFragment.messageList.removeFooterView(messageFragment.moreFooter);	
	        				messageFragment.showToast(messageFragment.getResources().getString(R.string.no_more));
	        			}
	        			else if(messageFragment.messageList.getFooterViewsCount() <= 0)
	        			{
	        				// The footer is added with item id noIndex so that
	        				// MessageItemClickListener can tell it apart from a message row.
	        				messageFragment.messageList.addFooterView(messageFragment.moreFooter, messageFragment.noIndex, true);
	        			}
	        		}
	        		
	        		messageFragment.adapter.notifyDataSetChanged();	        		
	        	}
	        	else if(strCmd.equals("msg_list") == true)
	        	{
	        		strResult = data.getString("result");
	        		
		        	if(strResult != null)
		        	{
		        		// A result of "0" shows the no-messages text; any other result hides it.
		        		if(strResult.equals("0"))
		        		{
		        			messageFragment.noMessageView.setVisibility(View.VISIBLE);
		        		}
		        		else
		        		{
		        			messageFragment.noMessageView.setVisibility(View.GONE);
		        		}	        					        		
		        	}         		
	        	}	
	        	else if(strCmd.equals("only_friend") == true)
	        	{
	        		strResult = data.getString("result");
	        		
		        	if(strResult != null)
		        	{
		        		// The value may be above 1; loadMessages brings it back down to 1 on the
		        		// next refresh.
		        		messageFragment.onlyFriend = Integer.parseInt(strResult);
		        	} 
	        	}
	        	else if(strCmd.equals("msg_del_user_index") == true)
	        	{
	        		strResult = data.getString("result");
		        	// "-1" follows a delete-all and reloads everything; "0" shows a failure toast.
		        	// Any other value is treated as the deleted user's index, and only that user's
		        	// rows are removed, without a reload.
		        	if(strResult.equals("-1"))
		        	{
		        		messageFragment.showToast(messageFragment.getResources().getString(R.string.msg_delete_ok));
		        		messageFragment.loadMessages(true);
		        	}
		        	else if(strResult.equals("0"))
		        	{		        		
		        		messageFragment.showToast(messageFragment.getResources().getString(R.string.msg_delete_fail));
		        	}
		        	else
		        	{		        		
		        		messageFragment.showToast(messageFragment.getResources().getString(R.string.msg_delete_ok));
		        		messageFragment.adapter.removeUser(strResult);	
		        		messageFragment.adapter.notifyDataSetChanged();
		        	}
	        	}
	        	else if(strCmd.equals("msg_read_all") == true)
	        	{
	        		strResult = data.getString("result");	        		
		        	if(strResult != null)
		        	{	
		        		// Each result other than "end" is forwarded through
		        		// MainActivity.sendMessage; for example, result "42" sends "read 42\n".
		        		// "end" shows a toast and reloads the list from the start.
		        		if(strResult.equals("end"))
			        	{		
			        		messageFragment.showToast(messageFragment.getResources().getString(R.string.msg_read_ok));
			        		messageFragment.loadMessages(true);	
			        	}
		        		else
		        		{
		        			MainActivity.sendMessage(null, "read " + strResult + "\n");
		        		}
		        	}
	        	}  
	        	else if(strCmd.equals("unread") == true)
	        	{
	        		strResult = data.getString("result");
	        		
	        		// Passes the unread result unchanged to MainActivity.connectionHost as a new
	        		// "unread" message.
	        		Message msgValue = MainActivity.connectionHost.obtainMessage();
	        		Bundle bundleData = new Bundle();
	        		bundleData.putString("cmd", "unread");
	        		bundleData.putString("result", strResult);	        		
	        		msgValue.setData(bundleData);
	        		MainActivity.connectionHost.sendMessage(msgValue);	        			        						        		
	        	}
	        	else if(strCmd.equals("toast") == true)
	        	{
	        		strTemp = data.getString("result");
	        		
					// "fail" is replaced by the localized login message; any other result is shown
					// as it is.
					if(strTemp.equals("fail"))
					{
						strTemp = messageFragment.getResources().getString(R.string.main_toast_login);
					}
															
					messageFragment.showToast(strTemp); 
	        	}
	        	
	        	
	        	break;
	        }
	    }while(true);
	            	    	        
	}
}
