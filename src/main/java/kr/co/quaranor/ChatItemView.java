/*
 * A single chat row that inflates one layout holding both partner-side and own-side widgets, plus
 * a date header and a system message line. The type and isMe fields decide which widgets are
 * visible. type >= 0 is a chat message, -1 is a date header and any other value is a system line.
 * isMe 0 is the partner and 1 is the user, while isImage 0 is text, 1 a picture and 2 a video.
 * isImage, isMe and type have to be stored before the other setters run, because those setters
 * branch on them. The click listeners read the package-visible names and indexes that setThumbnail
 * and setContent fill in.
 */
package kr.co.quaranor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.FadeInNetworkImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.co.quaranor.love.R;

public class ChatItemView extends LinearLayout {
	Context context;
	private int type, isMe;
    /**
     * Package-visible so that the click listeners can read them. isImage is 0 for text, 1 for a
     * picture and 2 for a video.
     */
    int chatIndex, isImage;
	private String nickName, friendIndex;

	private TextView dateText;
	private TextView systemMessageText;
	FadeInNetworkImageView photoImage;
	private TextView nickNameText, contentText;
	ChatImageView pictureImage;
	private TextView timeText;
	ImageView videoButton;
	
	private TextView myNickNameText, myContentText;
	ChatImageView myPictureImage;
	private TextView myTimeText, unreadText;
	private ImageView myVideoButton;
	
	RelativeLayout contentLayout, myContentLayout;
	
	/**
	 * A single video-button listener is created per view and reused across recycling, since it
	 * reads the view's fields at click time.
	 */
	private VideoButtonClickListener videoButtonListener = new VideoButtonClickListener(this);
	
	/**
	 * pictureName is the profile thumbnail name set by setThumbnail, and "none" means there is
	 * none. midPictureName is the picture, or the video preview, set by setContent.
	 */
	String pictureName, midPictureName;
    /**
     * Non-null only while the row's content is a video, because setContent resets it on every
     * call.
     */
    String videoName;
    
    SaveVideoDialog videoDialog;
    
	public ChatItemView(Context context, ChatMessage chat, String friendIndex) {
		super(context);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's views become children of this view and the
		// findViewById calls below can reach them.
		inflater.inflate(R.layout.list_chat, this, true);
		
		dateText = (TextView)findViewById(R.id.textChatDate);
		systemMessageText = (TextView)findViewById(R.id.textChatSystemMessage);
		photoImage = (FadeInNetworkImageView)findViewById(R.id.imgChatPhoto);
		nickNameText = (TextView)findViewById(R.id.textChatNickName);
		contentText = (TextView)findViewById(R.id.textChatContent);
		pictureImage = (ChatImageView)findViewById(R.id.imgChatPicture);
		timeText = (TextView)findViewById(R.id.textChatTime);
        videoButton = (ImageView)findViewById(R.id.btnChatVideo);
		contentLayout = (RelativeLayout)findViewById(R.id.layoutChatContent);
		
		videoButton.setOnClickListener(videoButtonListener);
        
        if ( BasicInfo.isTalkNLocale() || BasicInfo.isJapaneseLocale() )
        	photoImage.setCornerRadius(FadeInNetworkImageView.a * 4);
        else
            photoImage.setCornerRadius(FadeInNetworkImageView.b);
        pictureImage.setCornerRadius(0.0F);
		
		myNickNameText = (TextView)findViewById(R.id.textChatMyNickName);
		myContentText = (TextView)findViewById(R.id.textChatMyContent);
		myPictureImage = (ChatImageView)findViewById(R.id.imgChatMyPicture);
		myTimeText = (TextView)findViewById(R.id.textChatMyTime);
		unreadText = (TextView)findViewById(R.id.textChatUnread);
		myVideoButton = (ImageView)findViewById(R.id.imgChatMyVideo);
		myContentLayout = (RelativeLayout)findViewById(R.id.layoutChatMyContent);
		myPictureImage.setCornerRadius(0.0F);
		
		this.friendIndex = friendIndex;
		// isMe and type are set before the content setters, which read them to choose the partner
		// or own widgets.
		chatIndex = chat.getChatIndex();
        isImage = chat.getIsImage();
        setIsMe(chat.getIsMe());
        setType(chat.getType());
        int sex = chat.getSex();
        setThumbnail(sex, chat.getThumbnail());
        setNickName(chat.getNickName(), sex);
        setContent(chat.getContent());
        setTime(chat.getTime());
        setRead(chat.isRead());

		// Listeners are attached after the fields are filled. They read those fields again on each
		// click, so later refills are seen.
		photoImage.setOnClickListener(new ThumbnailClickListener(this));
		pictureImage.setOnClickListener(new ChatImageClickListener(this));
		myPictureImage.setOnClickListener(new MyChatImageClickListener(this));
		myVideoButton.setOnClickListener(new MyChatVideoClickListener(this));
	}
	
	/**
	 * Type 5 turns numeric content into a formatted integer, then places it in the give or receive
	 * string. Type 6 replaces the content with a fixed give string, or a receive string holding
	 * the nickname. Every other type returns the content unchanged.
	 */
	public static String getDisplayText(Context context, int type, String nickName, String content, int isMe) {
		// point gift
    	if ( type == 5 ) {
    		try {
    			int points = Integer.parseInt(content);
    			content = BasicInfo.integerFormat.format(points);
    		}
    		catch ( NumberFormatException e ) {
    		}
    		if ( isMe == 1 )
    			content = String.format(context.getResources().getString(R.string.chat_gift_point_give), content);
    		else
    			content = String.format(context.getResources().getString(R.string.chat_gift_point_receive), nickName, content);
    	}
    	// album payment
    	else if ( type == 6 ) {
    		if ( isMe == 1 )
    			content = context.getResources().getString(R.string.chat_album_pay_give);
    		else
    			content = String.format(context.getResources().getString(R.string.chat_album_pay_receive), nickName);
    	}
    	return content;
	}
	
	/**
	 * Returns false when there is no video or no context. A null path is built from videoName with
	 * the same builder VideoButtonClickListener uses, so both check the same file.
	 */
	final boolean hasVideoFile(String videoPath) {
		if ( videoName == null || context == null )
			return false;
		if ( videoPath == null )
			videoPath = BasicInfo.buildVideoPath(context, videoName);
		File f = new File(videoPath);
		return f.exists();
	}
	
	public void setThumbnail(int sex, String thumbnail) {
		// Header and system rows keep their old pictureName. Own messages store the name but load
		// no photo.
		if ( type >= 0 ) {
    		pictureName = thumbnail;
	    	if ( isMe == 0 ) {
	    		int id = BasicInfo.getUserDrawable(sex);
	    		photoImage.setDefaultImageResId(id);
	    		// "none" clears the URL, so the sex-based default drawable is shown.
	    		if ( pictureName.equals("none") == false )
	    			photoImage.setImageUrl(BasicInfo.imageServerUrl + "thumbs/" + pictureName, BasicInfo.imageLoader);
	    		else
	    			photoImage.setImageUrl(null, null);
	    	}
    	}
	}
	
	public void setNickName(String nickName, int sex) {
    	if ( type >= 0 ) {
	    	this.nickName = nickName;
		    	// The sex-based color goes to whichever nickname view matches isMe.
		    	int col = BasicInfo.getSexColor(context, sex);
	    	if ( isMe == 0 ) {
		    	nickNameText.setText(this.nickName);
		        nickNameText.setTextColor(col);
	    	}
	    	else if ( isMe == 1 ) {
		    	myNickNameText.setText(this.nickName);
		        myNickNameText.setTextColor(col);
	    	}
		}
	}
	
    public void setChatIndex(int chatIndex) {
    	this.chatIndex = chatIndex;
    }
	
	public void setContent(String content) {
		Date date = null;
		// Cleared first, so a recycled row that last showed a video does not keep the old name for
		// text or picture content.
		videoName = null;
		if ( type >= 0 ) {
	    	if ( isImage >= 1 ) {
	    		if ( isImage == 2 ) {
	                // For videos the content is the video file name, and the preview picture name
	                // is derived from it with toPngName.
	                videoName = content;
	                midPictureName = BasicInfo.toPngName(content);
	                if ( isMe == 0 ) {
	                	// The play icon is shown when the file is already on disk, and the save
	                	// icon otherwise.
	                	if ( hasVideoFile(null) )
	                		videoButton.setImageResource(R.drawable.button_video_play);
	                	else
	                		videoButton.setImageResource(R.drawable.button_video_save);
	                	contentText.setText(getResources().getString(R.string.msg_video));
	                }
	                else
	                	myContentText.setText(getResources().getString(R.string.msg_video));
	    		}
	    		else {
	    			videoName = null;
	    			midPictureName = content;
	    		}
		    	if ( isMe == 0 ) {
		    		// Images load only while showChatImage is set and flagPictureBlocked is
		    		// not. Otherwise the gallery icon is shown as a placeholder.
		    		if ( BasicInfo.showChatImage && BasicInfo.flagPictureBlocked == false ) {
						pictureImage.setDefaultImageResId(R.drawable.image_loading);
						pictureImage.load(chatIndex, friendIndex, midPictureName, isImage);
		    		}
		    		else
		    			pictureImage.setDefaultImageResId(R.drawable.icon_gallery);
		    	}
		    	else {
		    		if ( BasicInfo.showChatImage && BasicInfo.flagPictureBlocked == false ) {
						myPictureImage.setDefaultImageResId(R.drawable.image_loading);
						myPictureImage.load(chatIndex, friendIndex, midPictureName, isImage);
		    		}
		    		else
		    			myPictureImage.setDefaultImageResId(R.drawable.icon_gallery);
		    	}
	    	}
	    	else if ( isMe == 0 )
	    		contentText.setText(getDisplayText(context, type, nickName, content, isMe));
	    	else
	    		myContentText.setText(getDisplayText(context, type, nickName, content, isMe));
    	}
    	else if ( type == -1 ) {
    		// Expects a "yyyy-MM-dd" prefix, with the year at characters 0-4, the month at 5-7 and
    		// the day at 8-10. Shorter text is shown unchanged.
    		if ( content.length() >= 10 ) {
    			String[] weekOfDays = getResources().getStringArray(R.array.day_of_week);
    			int year = Integer.parseInt(content.substring(0, 4));
    			int month = Integer.parseInt(content.substring(5, 7));
    			int day = Integer.parseInt(content.substring(8, 10));
    			Calendar cal = Calendar.getInstance();
    			// Calendar months start at zero, hence month - 1.
    			cal.set(year, month - 1, day);
    			// DAY_OF_WEEK runs 1 (Sunday) to 7, so dayOfWeek - 1 indexes weekOfDays.
    			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    			SimpleDateFormat sdf;
    			sdf = new SimpleDateFormat("yyyy-MM-dd");
    			try {
    				date = sdf.parse(content.substring(0, 10));
    			}
    			catch ( ParseException e ) {
    				// On a parse failure the stack trace is printed and date stays null.
    				e.printStackTrace();
    			}
    			Locale l = BasicInfo.parseLocale(BasicInfo.currentLocale);
    			String formatString = getResources().getString(R.string.date_chat);
    			// The same date is passed three times so the format string can apply three date
    			// conversions, and the weekday name from the array is the fourth argument.
    			content = String.format(l, formatString, date, date, date, weekOfDays[dayOfWeek - 1]);
    			dateText.setText(content);
    		}
    		else
        		dateText.setText(content);
    	}
    	else
    		systemMessageText.setText(content);
	}
	
	public void setFriendIndex(String friendIndex) {
		this.friendIndex = friendIndex;
	}
	
	public void setIsImage(int isImage) {
		this.isImage = isImage;
	}
	
	public void setIsMe(int isMe) {
		this.isMe = isMe;
	}
	
	/**
	 * The marker is hidden first, then shown only for the user's own chat messages that are
	 * unread. Partner messages, headers and system rows never show it.
	 */
	public void setRead(boolean flagRead) {
    	unreadText.setVisibility(View.GONE);
    	if ( type >= 0 && isMe == 1 && flagRead == false )
        	unreadText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reads the hour from characters 11-13 and the minutes from 14-16, and switches to the 12-hour
	 * morning or afternoon strings. Hour 15 becomes 3 with the afternoon string, 12 stays 12 with
	 * the afternoon string, and 0 stays 0 with the morning string. Text shorter than 16 characters
	 * is shown as it is.
	 */
	public void setTime(String fullDate) {
		String hhmm;
		if ( type >= 0 ) {
			if ( fullDate.length() >= 16 ) {
				hhmm = fullDate.substring(11, 13);
				int hh = Integer.parseInt(hhmm);
				if ( hh >= 12 ) {
					if ( hh > 12 )
						hh -= 12;
					fullDate = String.format(getResources().getString(R.string.time_afternoon), hh, fullDate.substring(14, 16));
				}
				else
					fullDate = String.format(getResources().getString(R.string.time_morning), hh, fullDate.substring(14, 16));
			}
		    if ( isMe == 0 )
		    	timeText.setText(fullDate);
		    else if ( isMe == 1 )
		    	myTimeText.setText(fullDate);
		}
	}
	
	public void setType(int type) {
		this.type = type;
    	// Every section is hidden first, so a recycled row shows only the set that suits this
    	// type.
    	photoImage.setVisibility(View.GONE);
    	dateText.setVisibility(View.GONE);
    	systemMessageText.setVisibility(View.GONE);
    	nickNameText.setVisibility(View.GONE);
    	contentLayout.setVisibility(View.GONE);
    	timeText.setVisibility(View.GONE);
    	
    	myNickNameText.setVisibility(View.GONE);
    	myContentLayout.setVisibility(View.GONE);
    	myTimeText.setVisibility(View.GONE);
     
        int col;
    	if ( type >= 0 ) {
	    	if ( isMe == 0 ) {
	        	photoImage.setVisibility(View.VISIBLE);
	        	nickNameText.setVisibility(View.VISIBLE);
	        	contentLayout.setVisibility(View.VISIBLE);
	        	timeText.setVisibility(View.VISIBLE);

	        	// The picture view is shown for both pictures and videos, while the caption and
	        	// video button appear only for videos.
	        	if ( isImage >= 1 ) {
			    	pictureImage.setVisibility(View.VISIBLE);
		    		if ( isImage == 2 ) {
				    	contentText.setVisibility(View.VISIBLE);
				    	videoButton.setVisibility(View.VISIBLE);
		    		}
		    		else {
		    			contentText.setVisibility(View.GONE);
		 				videoButton.setVisibility(View.GONE);
		    		}
		    	}
		    	else {
		    		contentText.setVisibility(View.VISIBLE);
		        	pictureImage.setVisibility(View.GONE);
		        	videoButton.setVisibility(View.GONE);
			        // Types 5 and up, which include the gift and payment types that getDisplayText
			        // rewrites, are drawn in red.
			        if ( this.type >= 5 )
			        	col = getResources().getColor(R.color.color_red);
			        else
			        	col = getResources().getColor(R.color.color_text_normal);
			        contentText.setTextColor(col);
		    	}
	    	}
	    	else if ( isMe == 1 ) {
	        	myNickNameText.setVisibility(View.VISIBLE);
	        	myContentLayout.setVisibility(View.VISIBLE);
	        	myTimeText.setVisibility(View.VISIBLE);

	        	if ( isImage >= 1 ) {
			    	myPictureImage.setVisibility(View.VISIBLE);
		    		if ( isImage == 2 ) {
				    	myContentText.setVisibility(View.VISIBLE);
				    	myVideoButton.setVisibility(View.VISIBLE);
		    		}
		    		else {
		    			myContentText.setVisibility(View.GONE);
		    			myVideoButton.setVisibility(View.GONE);
		    		}
		    	}
		    	else {
			    	myContentText.setVisibility(View.VISIBLE);
		        	myPictureImage.setVisibility(View.GONE);
		        	myVideoButton.setVisibility(View.GONE);
			        if ( this.type >= 5 )
			        	col = getResources().getColor(R.color.color_red);
			        else
			        	col = getResources().getColor(R.color.color_text_normal);
			        myContentText.setTextColor(col);
		    	}
	    	}
    	}
    	else if ( this.type == -1 )
    		dateText.setVisibility(View.VISIBLE);
    	else
    		systemMessageText.setVisibility(View.VISIBLE);
    	// setType leaves the unread marker hidden, and setRead, called later, decides whether to
    	// show it.
    	unreadText.setVisibility(View.GONE);
    }
	
}
