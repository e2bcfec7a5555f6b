/*
 * Shows one incoming message over the lock screen: the sender's photo, nickname and sex/age, then
 * either an image preview or the message text. onCreate loads settings and Volley, reads every
 * field from the launching intent's extras, and only then calls populateViews. OK restarts
 * MainActivity in a fresh task carrying the same message data; Cancel sends the user to the home
 * screen. Either button closes the popup.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.FadeInNetworkImageView;

import kr.co.quaranor.love.R;

public class ActivityMsgPopup extends Activity implements View.OnClickListener {

    private FadeInNetworkImageView photoView;
    private TextView nickNameView;
	private TextView sexAgeView;
    private TextView contentView;
    private FadeInNetworkImageView picturePhotoView;
    private Button okButton;
    private Button cancelButton;

    private String userIndex;
    private String nickName;
    private int sex;
    private int age;
    private String photoName;
    private String date;
    private int type;
    private int isImage;
    private String content;
	private int timestamp;
	private String baseUrl;
    
    /**
     * Fills the views from the fields set in onCreate. The sender photo comes from baseUrl +
     * "thumbs/" + photoName; for example photoName "p.jpg" loads baseUrl + "thumbs/p.jpg", with a
     * sex-based placeholder while loading or on error.
     */
    public void populateViews() {
        
        photoView.setVisibility(View.VISIBLE);
        // "none" means the sender has no photo: the launcher icon is shown, and a null URL stops
        // the view from loading anything.
        if (photoName.equals("none")) {
            photoView.setDefaultImageResId(R.drawable.ic_launcher);
            photoView.setErrorImageResId(R.drawable.ic_launcher);
            photoView.setImageUrl(null, null);
        } else {
		    int userDrawable = BasicInfo.getUserDrawable(sex);
	        photoView.setDefaultImageResId(userDrawable);
	        photoView.setErrorImageResId(userDrawable);
	        photoView.setImageUrl(baseUrl + "thumbs/" + photoName, BasicInfo.imageLoader);
        }
        
        nickNameView.setText(nickName);
        sexAgeView.setText(BasicInfo.getSexAndAge(this, sex, age));

        // The picture view replaces the text only when the message is an image and previews are
        // on. With previews off, even image messages fall to the else branch and show the generic
        // new-message text.
        if (isImage != 0 && BasicInfo.previewEnabled) {
            picturePhotoView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
    	    picturePhotoView.setCornerRadius(0);
    	    // isImage 1 loads content from "mids/" as is. Any other nonzero value first passes
    	    // content through toPngName, and that name is what gets loaded from "mids/".
    	    if (isImage == 1) {
    	    	picturePhotoView.setImageUrl(baseUrl + "mids/" + content, BasicInfo.imageLoader);
    	    } else {
                String pngName = BasicInfo.toPngName(content);
    	    	picturePhotoView.setImageUrl(baseUrl + "mids/" + pngName, BasicInfo.imageLoader);
    	    }
		} else {
	        picturePhotoView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // With previews on, the text comes from ChatItemView.getDisplayText for this message
            // type. With previews off, the real content is never shown.
            if (BasicInfo.previewEnabled) {
                String textContent = ChatItemView.getDisplayText(this, type, nickName, content, 0);
                contentView.setText(textContent);
            } else {
                contentView.setText(this.getResources().getString(R.string.msg_new_msg));
            }
		}
    }
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    
    @Override
    public void onClick(View v) {
    	
    	// The switch has no default case, so finish() below runs after any click, including clicks
    	// on views other than the two buttons.
    	switch (v.getId()) {
    	
    	case R.id.btnMsgPopupCancel:
            // ACTION_MAIN with CATEGORY_HOME opens the device home screen, leaving the app in the
            // background.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
    		break;
    	
    	case R.id.btnMsgPopupOk:
      		Intent toMain = new Intent(this, MainActivity.class);
      		// NEW_TASK with CLEAR_TASK drops any existing task, so MainActivity starts fresh as
      		// the task's only activity.
      		toMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      		// These keys match the ones read in onCreate, so MainActivity receives the same
      		// message. The exception is "url", which is not passed on.
      		toMain.putExtra("user_index", userIndex);
      		toMain.putExtra("nick_name", nickName);
      		toMain.putExtra("sex", sex);
      		toMain.putExtra("age", age);
      		toMain.putExtra("photo_name", photoName);
      		toMain.putExtra("date", date);
      		toMain.putExtra("type", type);
      		toMain.putExtra("is_image", isImage);
      		toMain.putExtra("content", content);
      		toMain.putExtra("timestamp", timestamp);
      		startActivity(toMain);
    		break;
    	}
    	
		finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_msg_popup);
		
		// These flags let the popup appear above the lock screen, wake the display and dismiss a
		// non-secure keyguard when a message arrives.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						   | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						   | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        
        // Load configurations
        ChatDatabaseHelper database = new ChatDatabaseHelper(this);
	    // This and initVolley must run before populateViews, which reads
	    // BasicInfo.previewEnabled and BasicInfo.imageLoader.
	    database.loadAllSettings();
	    database.close();
	    
        BasicInfo.initVolley(this);

        photoView = (FadeInNetworkImageView)findViewById(R.id.imgMsgPopupPhoto);
        nickNameView = (TextView)findViewById(R.id.txtMsgPopupNickName);
        sexAgeView = (TextView)findViewById(R.id.txtMsgPopupSexAge);
        contentView = (TextView)findViewById(R.id.txtMsgPopupContent);
        picturePhotoView = (FadeInNetworkImageView)findViewById(R.id.imgMsgPopupPicture);
        okButton = (Button)findViewById(R.id.btnMsgPopupOk);
        okButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.btnMsgPopupCancel);
        cancelButton.setOnClickListener(this);
        
        // Get extended data
        Bundle extras = getIntent().getExtras();
        userIndex = extras.getString("user_index");
        nickName = extras.getString("nick_name");
        sex = extras.getInt("sex");
        age = extras.getInt("age");
        photoName = extras.getString("photo_name");
        date = extras.getString("date");
		// A missing "type" extra defaults to 1. The other int extras default to 0.
		type = extras.getInt("type", 1);
        isImage = extras.getInt("is_image");
        content = extras.getString("content");
        timestamp = extras.getInt("timestamp");
		baseUrl = extras.getString("url");
		
		populateViews();
		
        // prevent capture or screenshot
        if (BasicInfo.secureScreen)
       	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
}
