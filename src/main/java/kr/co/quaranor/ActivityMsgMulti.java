/*
 * Builds a form for a multi-recipient message: a type choice, a sex choice, a text field, the
 * user's point balance, a notice and OK/Cancel buttons. Clicks on both buttons go to one
 * MsgMultiClickListener, and a MsgMultiHandler is created with this activity; both read the view
 * fields set in onCreate. When BasicInfo holds no location, the location-based type options are
 * disabled. Timers in MainActivity run between onStart and onStop, and an empty userIndex closes
 * the screen on resume.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.quaranor.love.R;

public class ActivityMsgMulti extends Activity {
	
	RadioGroup typeRadioGroup;
	RadioGroup sexRadioGroup;
	TextView myPointText;
	TextView noLocationText;
	TextView noticeText;
	EditText contentEdit;
	Button okButton;
	Button cancelButton;

	private View.OnClickListener clickListener = new MsgMultiClickListener(this);
	MsgMultiHandler handler;
	
	/**
	 * Formats BasicInfo.cashBalance with integerFormat and puts it into the point_remaining
	 * string. It is package-visible, so code outside onCreate can refresh the balance after it
	 * changes.
	 */
	final void updatePointText() {
		myPointText.setText(String.format(this.getResources().getString(R.string.point_remaining), BasicInfo.integerFormat.format(BasicInfo.cashBalance)));
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

    	setContentView(R.layout.activity_msg_multi);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);

		((TextView)findViewById(R.id.txtTitle)).setText(getResources().getString(R.string.msgmulti_title));
        
		typeRadioGroup = (RadioGroup)findViewById(R.id.radioMsgMultiType_a);
		sexRadioGroup = (RadioGroup)findViewById(R.id.radioMsgMultiSex_a);
		// Passing -1 clears any selection, so the sex group opens with nothing chosen.
		sexRadioGroup.check(-1);
		
		RadioButton radio50 = (RadioButton)findViewById(R.id.radioMsgMulti50_a);
		RadioButton radio100 = (RadioButton)findViewById(R.id.radioMsgMulti100_a);
		RadioButton radio300 = (RadioButton)findViewById(R.id.radioMsgMulti300_a);
    	RadioButton radioTime30 = (RadioButton)findViewById(R.id.radioMsgMultiTime30_a);
    	
        myPointText = (TextView)findViewById(R.id.txtMsgMultiMyPoint_a);
        noLocationText = (TextView)findViewById(R.id.txtMsgMultiNoLocation_a);
        noticeText = (TextView)findViewById(R.id.txtMsgMultiNotice_a);
        updatePointText();
        noticeText.setText(this.getResources().getString(R.string.msgmulti_notice));
        
        // Location counts as unknown only when both coordinates are exactly 0; latitude 0 with
        // longitude 12.5 takes the else branch. Unknown location shows noLocationText, selects
        // Time30, and greys out and disables radio50, radio100 and radio300, so Time30 is the one
        // of these four left usable.
        if (BasicInfo.latitude == 0 && BasicInfo.longitude == 0) {
            noLocationText.setVisibility(View.VISIBLE);
        	typeRadioGroup.check(R.id.radioMsgMultiTime30_a);
        	radio50.setEnabled(false);
        	radio100.setEnabled(false);
        	radio300.setEnabled(false);
            radio50.setTextColor(getResources().getColor(R.color.color_text_light));
            radio100.setTextColor(getResources().getColor(R.color.color_text_light));
            radio300.setTextColor(getResources().getColor(R.color.color_text_light));
		} else {
			// Both branches set enabled state and colour explicitly, so the screen never depends
			// on the layout's defaults for these three buttons.
			noLocationText.setVisibility(View.GONE);
        	radio50.setEnabled(true);
        	radio100.setEnabled(true);
        	radio300.setEnabled(true);
            radio50.setTextColor(getResources().getColor(R.color.color_text_normal));
            radio100.setTextColor(getResources().getColor(R.color.color_text_normal));
            radio300.setTextColor(getResources().getColor(R.color.color_text_normal));
		}
        
        contentEdit = (EditText)findViewById(R.id.editMsgMultiContent_a);
        okButton = (Button)findViewById(R.id.btnMsgMultiOk_a);
        okButton.setOnClickListener(clickListener);
        cancelButton = (Button)findViewById(R.id.btnMsgMultiCancel_a);
        cancelButton.setOnClickListener(clickListener);
        
        handler = new MsgMultiHandler(this);
        
        // prevent capture or screenshot
        if (BasicInfo.secureScreen)
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); 
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// re-start when key has been empty
    	if (BasicInfo.userIndex.length() <= 0) {
        	Toast.makeText(this, getResources().getString(R.string.re_start), Toast.LENGTH_SHORT).show();
    		finish();
    	}
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Pairs with stopTimers in onStop, so MainActivity's static timers follow whether this
    	// screen is started.
    	MainActivity.startTimers();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	MainActivity.stopTimers();
    }
}
