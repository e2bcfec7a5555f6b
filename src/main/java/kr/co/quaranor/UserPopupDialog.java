/*
 * A title-less popup of user action buttons that forwards every tap to one PopupClickListener,
 * passing the tapped view so the listener can tell buttons apart. The constructor builds all
 * buttons and leaves the listener null, so setListener must be called before any tap. setPopupType
 * picks which buttons show for a menu type and locale.
 */
package kr.co.quaranor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import kr.co.quaranor.love.R;

public class UserPopupDialog extends Dialog implements View.OnClickListener {
	Context context;
	int menuType;
	Button msgButton, photoButton, cameraButton, phoneButton, reportButton, blockButton, loverButton, videoButton, pointButton;
	private PopupClickListener listener;

	 public UserPopupDialog(Context context) {
	  super(context); 
	  initViews(context);
	 }
	 
	 private void initViews(Context context) {
		 this.context = context;
		 // Must come before setContentView, since Android requires window features to be requested
		 // before content is added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.dialog_user_popup);
		 // A transparent decor background leaves only the layout's own drawing visible.
		 getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		 
		 msgButton = (Button)findViewById(R.id.btnDlgUserPopupMsg);
		 msgButton.setOnClickListener(this);
		 photoButton = (Button)findViewById(R.id.btnDlgUserPopupPhoto);
		 photoButton.setOnClickListener(this);
		 cameraButton = (Button)findViewById(R.id.btnDlgUserPopupCamera);
		 cameraButton.setOnClickListener(this);
		 phoneButton = (Button)findViewById(R.id.btnDlgUserPopupPhone);
		 phoneButton.setOnClickListener(this);
		 reportButton = (Button)findViewById(R.id.btnDlgUserPopupReport);
		 reportButton.setOnClickListener(this);
		 blockButton = (Button) findViewById(R.id.btnDlgUserPopupBlock);
		 blockButton.setOnClickListener(this);
		 loverButton = (Button) findViewById(R.id.btnDlgUserPopupLover);
		 loverButton.setOnClickListener(this);
		 videoButton = (Button) findViewById(R.id.btnDlgUserPopupVideo);
		 videoButton.setOnClickListener(this);
		 pointButton = (Button) findViewById(R.id.btnDlgUserPopupPoint);
		 pointButton.setOnClickListener(this);
		 
		 listener = null;
	 }
	 
	 /**
	  * Type 0 shows the message button and hides block and lover; any other type does the reverse.
	  * Phone is always hidden, video always shown, and point only under the Thai locale; photo,
	  * camera and report keep their layout visibility.
	  */
	 public void setPopupType(int type) {
		 menuType = type;
		 if(menuType == 0) {
			 msgButton.setVisibility(View.VISIBLE);
			 blockButton.setVisibility(View.GONE);
			 loverButton.setVisibility(View.GONE);
		 } else {
			 msgButton.setVisibility(View.GONE);
			 blockButton.setVisibility(View.VISIBLE);
			 loverButton.setVisibility(View.VISIBLE);
		 }
		 phoneButton.setVisibility(View.GONE);
		 videoButton.setVisibility(View.VISIBLE);
		 
		 if(BasicInfo.isThaiLocale()) {
			 pointButton.setVisibility(View.VISIBLE);		 
		 } else {
			 pointButton.setVisibility(View.GONE);
		 }
	 }
	 
	 public void setListener(PopupClickListener theListener) {
		 listener = theListener;
	 }

	@Override 
	 public void onBackPressed() {
	  super.onBackPressed();
	 }

	@Override
	public void onClick(View view) {
		// Throws NullPointerException if no listener was set.
		listener.onPopupClick(view);
	}    
}
