/*
 * Shows a conversation with one user in one of two modes chosen by the chat_type extra. Mode 0 is
 * a live room with single-line input that talks over the shared socket through
 * MainActivity.sendMessage. Mode 1 is a stored conversation paged from chat_list_22.php and the
 * local t_msg table, with a "more" header and day separators. Each HTTP request and upload is
 * given chatNetwork as its handler, and rows reach ChatAdapter through addChatMessage. Photos and
 * videos go from checkPermissionsAndPick to the picker or camera, then to onActivityResult, which
 * starts the upload.
 */
package kr.co.quaranor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import kr.co.quaranor.love.R;

public class ActivityChat extends Activity
{
    /**
     * 대화 액티비티
     */
    BannerAdManager             adHelper;
    /**
     * Header row showing the "more" text. It is only inflated when chatType is not 0, so
     * loadLatestChats and loadLocalHistory need mode 1.
     */
    View                        loadMoreView;
    /**
     * The last toast shown, kept so showToast can cancel it before showing the next one.
     */
    Toast                       toast;
    OkCancelDialog              dialogHelper;
    String						friendIndex;
    String						nickName;
    int							sex;
    int							age;
    String						photoName;
    Bitmap						photoBitmap;
    /**
     * 0 selects the live room layout and behaviour, 1 the stored conversation; onCreate reads it
     * from the chat_type extra.
     */
    int							chatType			= 0;
    /**
     * Values 1 and 2 select the two labelled states in updateFriendButtons, and any other value
     * shows the add buttons. onCreate forces it to 0 in room mode.
     */
    int							friendType			= 0;
    ListView					chatList;
    ChatAdapter					chatAdapter;
    Button						delButton;
    Button						friendButton;
    Button						addLoverButton;
    Button						addBlockButton;
    TextView					friendTypeText;
    EditText					contentEdit;
    Button						etcButton;
    Button						sendButton;
    OutlineTextView				noticeText;
    TextView					onlyFirstText;
    ChatHandler					chatNetwork;
    UserPopupDialog				userPopupDialog;
    GiftPointDialog				giftPointDialog;
    ChatPopupDialog				copyPopupDialog;
    String						pendingText;
    /**
     * Polls with MessageReadTask once a second. It is only created when the socket "read" request
     * could not be sent, and onDestroy cancels it.
     */
    Timer						refreshTimer;
    /**
     * Item id given to the "more" header row.
     */
    private final long			NO_INDEX			= -1;
    /**
     * Rows per page, used both for the server request and for the local LIMIT. A page shorter than
     * this means no older rows remain.
     */
    int							chatPageSize		= 30;
    /**
     * Smallest _id loaded so far. Integer.MAX_VALUE means nothing is loaded yet, so the first
     * local query takes the newest rows and scrolls to the bottom.
     */
    int							lastChatIndex		= Integer.MAX_VALUE;
    /**
     * Bounds that loadNewMessages sends as chat_index_from and chat_index_to.
     */
    int							fromChatIndex		= 0;
    int							toChatIndex			= 0;
    boolean						saveFailed			= false;
    /**
     * Day, the first ten characters of a date, of the top separator.
     */
    String						oldestDateShown;
    /**
     * Day of the separator most recently added for a new message, so that a separator is only
     * added when the day changes.
     */
    String						lastDateShown;

    /**
     * Each listener is a separate class that receives this activity, so it reaches the
     * package-private fields and methods directly.
     */
    private TextView.OnEditorActionListener  editorActionListener    = new ChatEditorActionListener(this);
    private View.OnClickListener    delClickListener        = new ChatDeleteClickListener(this);
    private View.OnClickListener    friendClickListener     = new FriendRemoveClickListener(this);
    private View.OnClickListener    addLoverClickListener   = new FriendLoverClickListener(this);
    private View.OnClickListener    addBlockClickListener   = new FriendBlockClickListener(this);
    private View.OnClickListener    etcClickListener        = new ChatMenuClickListener(this);
    private View.OnClickListener    sendClickListener       = new ChatSendClickListener(this);
    private View.OnClickListener    giftClickListener       = new ChatGiftClickListener(this);
    DialogButtonListener            deleteConfirmListener   = new ChatDeleteConfirmListener(this);
    PopupClickListener              userPopupListener       = new ChatUserPopupListener(this);
    ChatPopupListener               copyPopupListener       = new ChatCopyPopupListener(this);
    GiftPointListener               giftPointListener		= new GiftPointDialogListener(this);

    /**
     * onCreate registers it for BasicInfo.actionChatMessage and onDestroy unregisters it; the two
     * calls must stay paired.
     */
    private final BroadcastReceiver chatReceiver = new ChatBroadcastReceiver(this);

    /**
     * displayToast is false for the first layout in onCreate; callers acting after a change pass
     * true to confirm it with a toast.
     */
    void updateFriendButtons(boolean displayToast) {
    	// Index 0 labels friendType 1 and index 1 labels friendType 2, so the array needs at least
    	// two entries.
    	String[] typeText = getResources().getStringArray(R.array.friend_type);
        
    	if (friendType == 1)
    	{
            friendButton.setVisibility(View.VISIBLE);
            friendButton.setText(this.getResources().getString(R.string.chat_remove_friend));
            friendTypeText.setText(typeText[0]);
            friendTypeText.setTextColor(this.getResources().getColor(R.color.color_text_love));
        	addLoverButton.setVisibility(View.GONE);
        	addBlockButton.setVisibility(View.GONE);
        	if (displayToast) showToast(this.getResources().getString(R.string.chat_friend_ok));
    	}
    	else if (friendType == 2)
    	{
            friendButton.setVisibility(View.VISIBLE);
            friendButton.setText(this.getResources().getString(R.string.chat_remove_block));
        	friendTypeText.setText(typeText[1]);
            friendTypeText.setTextColor(this.getResources().getColor(R.color.color_text_bad));
        	addLoverButton.setVisibility(View.GONE);
        	addBlockButton.setVisibility(View.GONE);
        	if (displayToast) showToast(this.getResources().getString(R.string.chat_block_ok));
    	}
    	else
    	{
            // Any other type hides the friend button, clears the label and offers both add
            // buttons.
            friendButton.setVisibility(View.GONE);
        	friendTypeText.setText("");
        	addLoverButton.setVisibility(View.VISIBLE);
        	addBlockButton.setVisibility(View.VISIBLE);
        	if (displayToast) showToast(this.getResources().getString(R.string.chat_remove_ok));
    	}
    }

    /**
     * Requests from the server the newest page of messages older than lastChatIndex, and the reply
     * goes to chatNetwork. The "more" header is hidden while the request runs.
     */
    final void loadLatestChats()
    {
        BasicInfo.showLoading(this);
        loadMoreView.setVisibility(View.GONE);
        loadMoreView.findViewById(R.id.textListMore).setVisibility(View.GONE);
        HttpRequestThread task = new HttpRequestThread(chatNetwork, BasicInfo.serverUrl + "chat_list_22.php");
        task.addParameter("user_index", BasicInfo.userIndex);
        task.addParameter("user_passwd", BasicInfo.userPassword);
        task.addParameter("friend_index", friendIndex);
        task.addParameter("last_chat_index", String.valueOf(lastChatIndex));
        task.addParameter("chat_list_limit", String.valueOf(chatPageSize));
        task.addParameter("version", String.valueOf(BasicInfo.appVersion));
        if (BasicInfo.isEnglishLocale())
        	task.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
        task.start();
    }
    
    /**
     * Asks msg_got.php for the chat_list rows between fromChatIndex and toChatIndex; the reply
     * goes to chatNetwork.
     */
    final void loadNewMessages()
    {
        HttpRequestThread task = new HttpRequestThread(chatNetwork, BasicInfo.serverUrl + "msg_got.php");
        task.addParameter("user_index", BasicInfo.userIndex);
        task.addParameter("user_passwd", BasicInfo.userPassword);
        task.addParameter("friend_index", friendIndex);
        task.addParameter("got_type", "chat_list");
        task.addParameter("chat_index_from", String.valueOf(fromChatIndex));
        task.addParameter("chat_index_to", String.valueOf(toChatIndex));
        if (BasicInfo.isEnglishLocale())
        	task.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
        task.start();
    }
    
    final void loadLocalHistory()
    {
        // This is decided before the loop changes lastChatIndex. Only the very first page scrolls
        // to the bottom, and later pages keep the reader's place.
        boolean scrollBottom = (lastChatIndex == Integer.MAX_VALUE);
        ChatDatabaseHelper helper = new ChatDatabaseHelper(this);
    	SQLiteDatabase db = helper.getWritableDatabase();
    	// The friend index is bound as a parameter; the two ints are concatenated. For example,
    	// the first call with MAX_VALUE and size 30 returns the 30 highest ids. If the lowest of
    	// them is 71, the next call asks for _id < 71.
    	String query = "SELECT * FROM t_msg WHERE user_index = ? AND _id < " + lastChatIndex + " ORDER BY _id DESC LIMIT " + chatPageSize;

        int count = 0;
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(friendIndex) });
        while(cursor.moveToNext()) {
        	int msgId = cursor.getInt(cursor.getColumnIndex("_id"));
        	addChatMessage(true, msgId, cursor.getString(cursor.getColumnIndex("user_index")),
        			cursor.getString(cursor.getColumnIndex("date")),
        			cursor.getString(cursor.getColumnIndex("content")),
        			cursor.getInt(cursor.getColumnIndex("read")),
        			cursor.getInt(cursor.getColumnIndex("type")),
        			cursor.getInt(cursor.getColumnIndex("is_image")),
        			cursor.getInt(cursor.getColumnIndex("send")) == 1);

        	// Rows arrive in descending _id order, so after the loop this holds the page's
        	// smallest id, which bounds the next page.
        	lastChatIndex = msgId;
        	count++;
        }
        cursor.close();
        db.close();
        helper.close();
        
        // A short page means nothing older remains, so the header is hidden, and an empty page
        // also tells the user. A full page keeps the header even when the next page turns out
        // empty; that next call then shows the no_more toast.
        if (count < chatPageSize) {
            loadMoreView.setVisibility(View.GONE);
            loadMoreView.findViewById(R.id.textListMore).setVisibility(View.GONE);
            if (count == 0) {
            	showToast(this.getResources().getString(R.string.no_more));
            }
        }
        else {
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreView.findViewById(R.id.textListMore).setVisibility(View.VISIBLE);
        }
        
        // addChatMessage only places a day's separator once an older day is reached. The oldest
        // day of this page therefore still needs its separator, unless one is already leading.
        if (count > 0 && oldestDateShown != null && oldestDateShown.length() > 0
            		&& !chatAdapter.isLeadingMessage(oldestDateShown)) {
        	chatAdapter.addMessage(true, new ChatMessage(-1, "none", -1, 0, 0, 0, "none", oldestDateShown, oldestDateShown, true));
        }
        chatAdapter.notifyDataSetChanged();
        
    	if (scrollBottom)
    		chatList.setSelection(chatAdapter.getCount() - 1);
    }

	/**
	 * Opens DialogSendMsg filled with this partner's index, name, sex and age.
	 */
	public void showProfileDialog()
    {
        DialogSendMsg dlg = new DialogSendMsg(this);
        dlg.showTargetInfo(friendIndex, nickName, sex, age);
        dlg.show();
    }
    
	/**
	 * Code 102 picks a video and any other code picks an image. The same code comes back in
	 * onActivityResult and chooses how the result is handled.
	 */
	public void startMediaPicker(int requestCode)
	{
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        if (requestCode == 102)
            intent.setType("video/*");
        else
            intent.setType("image/*");
        startActivityForResult(intent, requestCode);
	}

	public void showToast(String message)
    {
        // A null message is ignored. Cancelling the previous toast makes the new one replace it
        // instead of queuing behind it.
        if (message == null || this == null) return;
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

	/**
	 * In mode 1 this first keeps the day separators, then adds the message row. date needs at
	 * least ten characters, because its first ten are taken as the day. isLocal marks rows read
	 * from t_msg while paging back.
	 */
	public void addChatMessage(boolean isLocal, int msgId, String userIndex, String date, String chatText, int read, int type, int isImage, boolean isSentMessage)
    {
		if (chatType == 1)
		{
		    String current = date.substring(0, 10);
		    // Local rows come newest first. A row from the same day removes that day's separator
		    // so it can be placed again later. A row from an older day re-adds the previous day's
		    // separator and makes the older day current.
		    if (isLocal) {
		    	if (oldestDateShown != null && oldestDateShown.length() > 0) {
		    		if (oldestDateShown.equals(current))
		    			chatAdapter.removeLeadingMessage(oldestDateShown);
		    		else {
		    			chatAdapter.removeLeadingMessage(oldestDateShown);
		    			chatAdapter.addMessage(isLocal, new ChatMessage(-1, "none", -1, 0, 0, 0, "none", oldestDateShown, oldestDateShown, true));
		    			oldestDateShown = current;
		    		}
		    	}
		    }
		    else {
		    	// A new message adds a separator only when its day differs from the last one
		    	// shown.
		    	if (lastDateShown == null || !lastDateShown.equals(current)) {
		    		chatAdapter.addMessage(isLocal, new ChatMessage(-1, "none", -1, 0, 0, 0, "none", current, current, true));
		    		lastDateShown = current;
		    	}
		    }
		    // The first message in either direction sets both day fields, so later comparisons
		    // have a base.
		    if (lastDateShown == null || lastDateShown.length() <= 0)
		    	lastDateShown = current;
		    if (oldestDateShown == null || oldestDateShown.length() <= 0)
		    	oldestDateShown = current;
		}
        
        // A user index of "-1" marks a notice row, built with type -2 and always added as
        // non-local.
        if (userIndex.equals("-1")) {
            chatAdapter.addMessage(false, new ChatMessage(msgId, "none", -2, 0, -1, 0, "none", chatText, date, true));
        }
        else {
            // Own messages use the user's own sex and nickname and show as read only when read is
            // 1. The partner's messages carry the partner's photo and are always marked read.
            if (isSentMessage)
            	chatAdapter.addMessage(isLocal, new ChatMessage(msgId, "none", type, isImage, 1, BasicInfo.userSex, BasicInfo.nickname, chatText, date, read == 1));
            else
            	chatAdapter.addMessage(isLocal, new ChatMessage(msgId, photoName, type, isImage, 0, sex, nickName, chatText, date, true));
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Sends in room mode by writing "say <text>" plus a newline to the socket. Text made only of
     * whitespace is not sent, but the field is cleared either way.
     */
    public void sendChatText()
    {
        String sayText = contentEdit.getText().toString();
        if (sayText.trim().length() > 0)
        {
            sayText = "say " + sayText + "\n";
            MainActivity.sendMessage(this, sayText);
        }
        contentEdit.setText("");
    }

	/**
	 * From API 24 on, the camera writes to the URI from BasicInfo.createImageFileUri.
	 * onActivityResult uses BasicInfo.capturedImageFile when it is set, and otherwise the bitmap
	 * in the "data" extra.
	 */
	public void startCamera(int requestCode)
	{
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, BasicInfo.createImageFileUri());
        startActivityForResult(intent, requestCode);
	}

    /**
     * Sends in conversation mode as a text message (is_image 0) to msg_send.php, and the reply
     * goes to chatNetwork. Blank input is skipped, and the field is always cleared.
     */
    public void sendMessage()
    {
        String sayText = contentEdit.getText().toString();
        if (sayText.trim().length() > 0)
        {
			try {
				// UTF-8 is a required charset, so this is not expected to fail; if it did, the
				// unencoded text would be sent.
				sayText = URLEncoder.encode(sayText, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
            
            HttpRequestThread task = new HttpRequestThread(chatNetwork, BasicInfo.serverUrl + "msg_send.php");
            task.addParameter("user_index", BasicInfo.userIndex);
            task.addParameter("user_passwd", BasicInfo.userPassword);
            task.addParameter("user_index_to", friendIndex);
            task.addParameter("is_image", "0");
            task.addParameter("content", sayText);
            task.addParameter("where", "chat");
            if (BasicInfo.isEnglishLocale())
            	task.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
            task.start();
        }
        contentEdit.setText("");
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissionsAndPick(int requestCode)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String[] permissions;
            if (requestCode == 100)
            	permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
            else if (requestCode == 101 || requestCode == 102)
            	permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
            								 Manifest.permission.CAMERA };
            else
            	return;
            
            List<String> permReqs = new ArrayList<String>();
            boolean flagPerm = false;
            for (int i = 0; i < permissions.length; i++)
            {
            	if (this.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
            	{
            		permReqs.add(permissions[i]);
            		flagPerm = true;
            	}
            }
            
            if (flagPerm)
            {
                // Returning here defers the picker or camera until the permission result arrives.
                this.requestPermissions(permReqs.toArray(new String[permReqs.size()]), requestCode);
                return;
            }
        }

        // Permission Check Success
        if (requestCode == 100 ||
        		requestCode == 102)
            startMediaPicker(requestCode);
        else if (requestCode == 101)
        	startCamera(requestCode);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // A touch outside both the input and the send button, while the input has focus, hides the
        // keyboard and clears focus. Excluding the send button keeps the keyboard up when sending.
        // The event still goes to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (contentEdit != null && contentEdit.isFocused())
            {
                Rect outRect = new Rect();
                Rect outRect2 = new Rect();
                contentEdit.getGlobalVisibleRect(outRect);
                sendButton.getGlobalVisibleRect(outRect2);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY()) &&
                		!outRect2.contains((int) ev.getRawX(), (int) ev.getRawY()))
                {
                	((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    contentEdit.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
        // The camera's file is this result's picture only when the camera returned OK; it is used once.
        java.io.File captured = resultCode == RESULT_OK ? BasicInfo.capturedImageFile : null;
        // Clearing the shared field now keeps a later result from reusing this file.
        BasicInfo.capturedImageFile = null;
    	
        // Code 100, or code 101 with a captured file, loads through a URI. Code 101 without a file
        // uses the bitmap extra further down.
        if (requestCode == 100 ||
        	(requestCode == 101 && captured != null))
        {
            Uri imageUri;
            // A captured file, when set, wins over the returned intent.
            if (captured != null)
                imageUri = Uri.fromFile(captured);
            else if (resultCode == Activity.RESULT_OK) {
            	if (data != null)
            		imageUri = data.getData();
            	else
            		return;
            }
            else
            	return;

            if (imageUri != null)
            {
                try {
                    // The previous bitmap is recycled before another is loaded, so two images are
                    // not held at once.
                    if (photoBitmap != null) {
                        photoBitmap.recycle();
                        photoBitmap = null;
                    }
                    photoBitmap = BasicInfo.getGalleryImage(this, imageUri);
                    // A null result shows err_photo_mem. Otherwise the upload starts and a
                    // progress dialog covers it.
                    if (photoBitmap == null)
                        Toast.makeText(this, this.getResources().getString(R.string.err_photo_mem), Toast.LENGTH_SHORT).show();
                    else {
                    	ImageUploadThread photoUpload = new ImageUploadThread(chatNetwork, BasicInfo.imageServerUrl + "upload_photo.php", photoBitmap);
                        photoUpload.start();
                        BasicInfo.showProgress(this, getResources().getString(R.string.wait_sending_photo));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == 101)
        {
            // Also reached for a cancelled capture. The old bitmap is dropped first, and a new one
            // is uploaded only when extras are present.
            if (photoBitmap != null) {
                photoBitmap.recycle();
                photoBitmap = null;
            }
            if (data != null)
            {
                Bundle extras = data.getExtras();
                if (extras != null)
                {
                    photoBitmap = (Bitmap) extras.get("data");
                    ImageUploadThread photoUpload = new ImageUploadThread(chatNetwork, BasicInfo.imageServerUrl + "upload_photo.php", photoBitmap);
                    photoUpload.start();
                    BasicInfo.showProgress(this, getResources().getString(R.string.wait_sending_photo));
                }
            }
        }
        else if (requestCode == 102)
        {
            // The file path comes from the MediaStore DATA column, and DialogSendVideo takes over
            // the upload. Any failure, such as a null cursor, is caught and logged.
            if (resultCode == Activity.RESULT_OK && data != null)
            {
            	String filePath = null;
                try {
                    Uri videoUri = data.getData();
                    Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    cursor.close();
                    BasicInfo.logDebug("ActivityChat", "Video File: " + filePath);
                    DialogSendVideo dialog = new DialogSendVideo(this, chatNetwork, BasicInfo.videoServerUrl + "upload_video.php", filePath);
                    dialog.show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
            	BasicInfo.logDebug("ActivityChat", "resultCode: " + resultCode + ", data : " + data);
            }
        }
    }

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The launching intent must carry extras: user_index, nick_name, sex, age, photo_name,
        // chat_type and, in mode 1, friend_type.
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_chat);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);
        
        // TITLE
        Bundle extras = getIntent().getExtras();
        friendIndex = extras.getString("user_index");
        nickName = extras.getString("nick_name");
        sex = extras.getInt("sex");
        age = extras.getInt("age");
        photoName = extras.getString("photo_name");
        chatType = extras.getInt("chat_type");
    	
        BasicInfo.getSexColor(this, sex);
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtTitle.setText(BasicInfo.formatNameSexAge(this, nickName, sex, age));

    	// LIST AREA
        chatList = (ListView)findViewById(R.id.chat_list);
    	chatAdapter = new ChatAdapter(this, friendIndex);
    	// Room mode always scrolls to new rows. Conversation mode adds the header before
    	// setAdapter, as older platform versions require, and scrolls only when the end is
    	// visible.
    	if (chatType == 0) {
    		chatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    	}
    	else {
            loadMoreView = getLayoutInflater().inflate(R.layout.list_more, null);
            chatList.addHeaderView(loadMoreView, NO_INDEX, true);
    		chatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
    	}
        chatList.setAdapter(chatAdapter);
        chatList.setOnItemClickListener(itemClickListener);
        chatList.setOnItemLongClickListener(itemLongClickListener);
        chatList.setSelector(R.drawable.selector_none);
        
        // INPUT AREA
        contentEdit = (EditText)findViewById(R.id.editChatContent);
        // In room mode the keyboard's Send action sends a single line. In conversation mode the
        // input takes up to five lines, and Send sends only when BasicInfo.sendWithEnter is set.
        if (chatType == 0) {
            contentEdit.setOnEditorActionListener(editorActionListener);
            contentEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
            contentEdit.setHorizontallyScrolling(true);
            contentEdit.setSingleLine(true);
            contentEdit.setMaxLines(1);
            contentEdit.setHint(this.getResources().getString(R.string.chat_input_hint_2));
        }
        else {
        	if (BasicInfo.sendWithEnter) {
                contentEdit.setOnEditorActionListener(editorActionListener);
                contentEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        	}
        	else
        		contentEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
            contentEdit.setHorizontallyScrolling(false);
            contentEdit.setSingleLine(false);
            contentEdit.setMaxLines(5);
            contentEdit.setHint(this.getResources().getString(R.string.chat_input_hint));
        }

        // UPPER AREA
        delButton = (Button)findViewById(R.id.btnChatDel);
        delButton.setOnClickListener(delClickListener);
    	friendButton = (Button)findViewById(R.id.btnChatFriend);
    	friendButton.setOnClickListener(friendClickListener);
        addLoverButton = (Button)findViewById(R.id.btnChatAddLover);
        addLoverButton.setOnClickListener(addLoverClickListener);
        addBlockButton = (Button)findViewById(R.id.btnChatAddBlock);
        addBlockButton.setOnClickListener(addBlockClickListener);
        etcButton = (Button)findViewById(R.id.btnChatEtc);
        etcButton.setOnClickListener(etcClickListener);
        sendButton = (Button)findViewById(R.id.btnChatSend);
        sendButton.setOnClickListener(sendClickListener);
    	friendTypeText = (TextView)findViewById(R.id.textChatFriendType);
    	RelativeLayout upperLayout = (RelativeLayout)findViewById(R.id.layoutChatUpper);
    	if (chatType == 0) {
    		upperLayout.setVisibility(View.GONE);
    		friendType = 0;
    	}
    	else {
    		upperLayout.setVisibility(View.VISIBLE);
            friendType = extras.getInt("friend_type");
            updateFriendButtons(false);
    	}

    	// MIDDLE AREA
        noticeText = (OutlineTextView)findViewById(R.id.textChatNotice);
        noticeText.setOutlineColor(Color.BLACK);
        noticeText.setOutlineRadius(3);
        
        onlyFirstText = (TextView)findViewById(R.id.textChatOnlyFirst);
        // The text is worded by the user's sex in the Japanese locale, but the view is hidden
        // regardless.
        if (BasicInfo.isJapaneseLocale()) {
            if (BasicInfo.userSex == 1)
                onlyFirstText.setText(this.getString(R.string.chat_notice_only_first_girl));
            else
                onlyFirstText.setText(String.format(this.getString(R.string.chat_notice_only_first), BasicInfo.messageCost));
        }
        else
            onlyFirstText.setText("");
        onlyFirstText.setVisibility(View.GONE);
		
        Button btnGift50 = (Button)findViewById(R.id.btnChatGift50P);
        Button btnGift100 = (Button)findViewById(R.id.btnChatGift100P);
        Button btnGift200 = (Button)findViewById(R.id.btnChatGift200P);
        btnGift50.setVisibility(View.GONE);
        btnGift100.setVisibility(View.GONE);
        btnGift200.setVisibility(View.GONE);

        // Conenction
        chatNetwork = new ChatHandler(this);
        registerReceiver(chatReceiver, new IntentFilter(BasicInfo.actionChatMessage));
        
        // Loading
        if (chatType == 1) {
            loadLatestChats();
            
            // sendMessage 처리
        	if (BasicInfo.tcpEnabled && !MainActivity.sendMessage(null, "read " + friendIndex + "\n"))
	        {
	            refreshTimer = new Timer();
	            refreshTimer.schedule(new MessageReadTask(this), 1000, 1000);
	        }
    	}
        chatAdapter.notifyDataSetChanged();
        
        // adHelper stays null when BasicInfo.isNotExpired() is true, so every lifecycle method
        // checks it first.
        adHelper = (BasicInfo.isNotExpired()
        		? null
        		: new BannerAdManager(this, R.id.adViewChat, R.id.layoutChatAd));
        
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        if (BasicInfo.secureScreen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

	@Override
	protected void onDestroy() {
		// Room mode sends exit_room over the socket, and conversation mode stops the polling timer
		// if one was started.
		unregisterReceiver(chatReceiver);
		if (chatType == 0)
			MainActivity.sendMessage(null, "exit_room\n");
		else if (refreshTimer != null)
			refreshTimer.cancel();
		if (adHelper != null)
			adHelper.destroyBanners();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
        if (adHelper != null)
			adHelper.pauseGoogleBanner();
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every requested permission must be granted before the action from
        // checkPermissionsAndPick runs again; any denial does nothing. An empty result gives
        // counter 0, which equals length 0, so the action also runs.
        int counter = 0;
        for (int i = 0; i < permissions.length; i++)
        	if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
        		counter++;

        if (counter == permissions.length)
        {
            // Permission Setting Success
            if (requestCode == 100 ||
            		requestCode == 102)
                startMediaPicker(requestCode);
            else if (requestCode == 101)
            	startCamera(requestCode);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

        // An empty BasicInfo.userIndex leaves this screen without the user index its requests
        // send, so it shows re_start and closes.
        if (BasicInfo.userIndex.length() <= 0) {
			Toast.makeText(this, this.getResources().getString(R.string.re_start), Toast.LENGTH_SHORT).show();
			finish();
		}
		else if (adHelper != null)
			adHelper.resumeGoogleBanner();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        // Paired with stopTimers in onStop. In mode 1, openChatUserIndex names this conversation
        // while it is visible, and onStop clears it.
        MainActivity.startTimers();
        if (chatType == 1) {
            BasicInfo.openChatUserIndex = friendIndex;
        }
        if (adHelper != null)
			adHelper.loadSkBanner();
	}

	@Override
	protected void onStop() {
        super.onStop();
        MainActivity.stopTimers();
        BasicInfo.openChatUserIndex = "";
        if (adHelper != null)
			adHelper.stopSkBanner();
	}

    /**
     * These are declared last but still initialized at construction, before onCreate attaches them
     * to the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChatItemClickListener(this);
    private AdapterView.OnItemLongClickListener	itemLongClickListener = new ChatItemLongClickListener(this);
}
