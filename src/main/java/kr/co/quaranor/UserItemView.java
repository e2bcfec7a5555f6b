/*
 * A LinearLayout that shows one user by inflating either the list layout or the grid layout,
 * caching its child views and filling them from a UserInfo. Adapters either construct it or reuse
 * it and call the setters and bind methods in sequence. bindProfile must run before loadPhoto,
 * because the placeholder image depends on the sex it stores. userIndex must be set before
 * bindProfile, which reads it in the Japanese locale.
 */
package kr.co.quaranor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.FadeInNetworkImageView;

import kr.co.quaranor.love.R;

public class UserItemView extends LinearLayout {
	private int albumCount;
	
	Context context;
	
	/**
	 * Picks the layout, photo folder and button labels. Any value other than VIEW_TYPE_LIST gets
	 * grid treatment, and setViewType on reuse never reinflates the layout.
	 */
	int viewType=VIEW_TYPE_LIST;
	
	FadeInNetworkImageView photoView;
	private OutlineTextView albumCountView;
	TextView nickNameView;
	private TextView subjectView;
	TextView distanceView;
	/**
	 * Only the list layout has a time view; it stays null in grid mode, which is why the
	 * constructor and setTime check for null.
	 */
	private TextView timeView;
	private Button messageButton;
	private Button dateButton;
	
	String userIndex;
	String photoName;
	String nickName;
	int sex;
	int age;
	
	public static int VIEW_TYPE_LIST=0;
	public static int VIEW_TYPE_GRID=1;
	
	public UserItemView(Context context, UserInfo user, boolean enabledDate, int viewType) {
		super(context);
		
		this.context= context;

		this.viewType=viewType;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (VIEW_TYPE_LIST==this.viewType) {
			inflater.inflate(R.layout.list_user, this, true);
		
	        photoView= (FadeInNetworkImageView) findViewById(R.id.imgUserPhoto);
	        albumCountView= (OutlineTextView) findViewById(R.id.textUserAlbumCount);
	        nickNameView= (TextView) findViewById(R.id.textUserNickNameSexAge);
	        subjectView= (TextView) findViewById(R.id.textUserSubject);
	        distanceView= (TextView) findViewById(R.id.textUserDistance);
	        timeView= (TextView) findViewById(R.id.textUserTime);
	        messageButton= (Button) findViewById(R.id.btnUserMessage);
	        dateButton= (Button) findViewById(R.id.btnUserDate);
	        
			// In list mode the photo corner radius depends on the locale checks in BasicInfo; grid
			// cells use square corners.
			if (BasicInfo.isTalkNLocale() || BasicInfo.isJapaneseLocale() || BasicInfo.isIndonesiaLocale()) {
		        photoView.setCornerRadius(FadeInNetworkImageView.a*4);
		        
			} else {
				photoView.setCornerRadius(FadeInNetworkImageView.b);
				
			}
		} else {
			inflater.inflate(R.layout.grid_user, this, true);
			
	        photoView= (FadeInNetworkImageView) findViewById(R.id.imgPhotoPhoto);
	        albumCountView= (OutlineTextView) findViewById(R.id.textPhotoAlbumCount);
	        nickNameView= (TextView) findViewById(R.id.textPhotoNickNameSexAge);
	        subjectView= (TextView) findViewById(R.id.textPhotoSubject);
	        distanceView= (TextView) findViewById(R.id.textPhotoDistance);
	        messageButton= (Button) findViewById(R.id.btnPhotoMessage);
	        dateButton= (Button) findViewById(R.id.btnPhotoDate);
	        
	        photoView.setCornerRadius(0f);
	        
	        // Grid cells start with subject, message and date hidden; updateDateButton shows the
	        // date button again when dates are enabled.
	        subjectView.setVisibility(View.GONE);
	        messageButton.setVisibility(View.GONE);
	        dateButton.setVisibility(View.GONE);
	        
	        nickNameView.setOnClickListener(new UserNicknameClickListener(this));
		}
		
		setMessageButton(user.isSelf());
		messageButton.setOnClickListener(new UserMessageButtonClickListener(this));
		
		albumCountView.setOutlineColor(Color.WHITE);
		albumCountView.setOutlineRadius(2f);
    	
    	userIndex= user.getUserIndex();
    	
    	bindProfile(user.getNickName(), user.getSex(), user.getAge());
    	loadPhoto(user.getAlbumCount(), user.getPhotoName());
    	bindSubject(user.getSubjectIndex(), user.getSubject());
    	distanceView.setText(user.getDistance());
    	if (timeView!=null) timeView.setText(user.getTime());
    	updateDateButton(user.isSelf(), user.isDating(), enabledDate);
    	
    	dateButton.setOnClickListener(new DateClickListener(this));
    	// Keeps the button from taking focus, so the surrounding list row can still receive item
    	// clicks.
    	dateButton.setFocusable(false);
    	
    	photoView.setOnClickListener(new UserPhotoClickListener(this));
    	photoView.setOnLongClickListener(new PhotoLongClickListener(this));
	}
	
	public void loadPhoto(int albumCount, String photoName) {
    	this.albumCount=albumCount;
    	this.photoName=photoName;
    	
		// The placeholder and error image follow the sex last stored by bindProfile.
		int resId= BasicInfo.getUserDrawable(this.sex);
		
		photoView.setDefaultImageResId(resId);
        photoView.setErrorImageResId(resId);

        // A photo is requested only when profile photos are shown, photos are not blocked and the
        // name is not "none"; photoName must be non-null for this check.
        if (BasicInfo.showProfilePhoto && !BasicInfo.photoBlocked && !this.photoName.equals("none")) {
			// List rows load from the thumbs folder, grid cells from mids; UserPhotoClickListener
			// passes the same size on.
			if (VIEW_TYPE_LIST==viewType) photoView.setImageUrl(BasicInfo.imageServerUrl + "thumbs/" + this.photoName, BasicInfo.imageLoader);
			else photoView.setImageUrl(BasicInfo.imageServerUrl + "mids/" + this.photoName, BasicInfo.imageLoader);
        } else {
        	photoView.setImageUrl(null, null);	
        }

    	// For example, an album count of 3 shows "+3"; zero or a negative count hides the badge.
    	if (this.albumCount > 0) {
    		albumCountView.setText("+" + this.albumCount);
    		albumCountView.setVisibility(View.VISIBLE);
    	} else {
    		albumCountView.setVisibility(View.GONE);
    	}
	}
	
	public void bindProfile(String nickName, int sex, int age) {
    	this.nickName=nickName;
    	this.sex=sex;
    	this.age=age;
		
        int color = BasicInfo.getSexColor(context, this.sex);
         
        nickNameView.setText(BasicInfo.formatNameSexAge(context, this.nickName, this.sex, this.age));
        nickNameView.setTextColor(color);
        
		// In the Japanese locale, messaging is disabled for other users of the viewer's own sex.
		// Every other case, including the viewer's own entry, enables the button and overrides
		// setMessageButton.
		if (BasicInfo.isJapaneseLocale()) {
			if (BasicInfo.userSex==sex && !userIndex.equals(BasicInfo.userIndex)) {
				messageButton.setEnabled(false);
			} else {
				messageButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * The self flag outranks dating: your own entry shows the "me" text even if dating is
	 * set. Only the remaining case leaves the button enabled.
	 */
	public void updateDateButton(boolean self, boolean dating, boolean enabledDate) {
		if (enabledDate) {
			dateButton.setVisibility(View.VISIBLE);
			
			if (self) {
				dateButton.setText(getResources().getString(R.string.user_me));
				dateButton.setEnabled(false);
			} else if (dating) {
				dateButton.setText(getResources().getString(R.string.user_dating));
				dateButton.setEnabled(false);
			} else {
				if (VIEW_TYPE_LIST==viewType) dateButton.setText(getResources().getString(R.string.user_date));
				else dateButton.setText(getResources().getString(R.string.user_date_2));
				
				dateButton.setEnabled(true);
			}
		} else {
			dateButton.setVisibility(View.GONE);
		}
	}
	
	public void bindSubject(int subjectIndex, String freeSubject) {
    	String[] subjectItems = getResources().getStringArray(R.array.play_subject);
		
		// Entry 0 of play_subject is the fallback label, used for a negative index with no free
		// text.
		if (subjectIndex < 0) {
			if (freeSubject!=null && freeSubject.length() > 0) {
				subjectView.setText(freeSubject);
			} else {
				subjectView.setText(subjectItems[0]);
			}
		} else {
			// Stored indexes skip the fallback entry. With a 5-entry array, index 2 shows entry 3,
			// and index 4 becomes 5 and wraps to entry 0.
			subjectIndex += 1;
			if (subjectIndex >= subjectItems.length) subjectIndex=0;
			
			subjectView.setText(subjectItems[subjectIndex]);
		}
	}
	
	public void setDistance(String distance) {
		distanceView.setText(distance);
	}
	
	public void setMessageButton(boolean self) {
		if (self) {
        	messageButton.setText("Me");
        	messageButton.setEnabled(false);
		} else {
			if (VIEW_TYPE_LIST==viewType) {
				// In list mode these locales get an icon background with no text, and the others
				// get a text label.
				if (BasicInfo.isTalkNLocale() || BasicInfo.isJapaneseLocale() || BasicInfo.isIndonesiaLocale() || BasicInfo.isEnglishLocale()) {
					messageButton.setText("");
					messageButton.setBackgroundResource(R.drawable.button_write_msg);
				} else {
		        	messageButton.setText(getResources().getString(R.string.board_write_msg));
				}
			} else {
				messageButton.setText(getResources().getString(R.string.board_write_msg_2));
			}
        	messageButton.setEnabled(true);
		}
	}
	
	public void setTime(String time) {
    	if (timeView!=null) timeView.setText(time);
	}
	
	public void setUserIndex(String index) {
		userIndex= index;
	}
	
	public void setViewType(int viewType) {
		this.viewType= viewType;
	}
}
