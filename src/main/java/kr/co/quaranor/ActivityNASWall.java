/*
 * Lists offers and takes the user's choice of one. On the first resume with a valid userIndex, it
 * shows a progress dialog, builds a request key and passes it to the NASWall library. The dialog
 * goes along inside a NASWallListListener. A click on a row passes the entry at that position in
 * items to the library, with a NASWallEventListener bound to this activity. The loaded flag limits
 * the list request to once per activity instance.
 */
package kr.co.quaranor;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nextapps.naswall.NASWall;

import java.util.ArrayList;

import kr.co.quaranor.love.R;

public class ActivityNASWall extends ListActivity {
	
	ArrayList items = null;
	NASWallAdAdapter adapter;
	boolean loaded = false;

	/**
	 * The result is hashMd5(time in ms), then userKey, then the hash of those two joined. Returns
	 * null if either hash returns null.
	 */
	private String buildRequestKey() {
		
		// 'key_par' part
		String key_par = BasicInfo.hashMd5(String.valueOf(System.currentTimeMillis()));
		if (key_par == null) return null;
		
		// 'key_fir' part
		key_par += BasicInfo.userIndex;
		// key_par now holds the first hash followed by userIndex, and the second hash is taken
		// over that combined text.
		String key_fir = BasicInfo.hashMd5(key_par);
		if (key_fir == null) return null;
		
		// key_par already ends with userIndex, so only key_fir is appended to finish the key.
		return key_par + key_fir;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

    	setContentView(R.layout.activity_nas_wall);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);

		((TextView)findViewById(R.id.txtTitle)).setText("무료 포인트 충전");
	        
       	NASWall.a(ActivityNASWall.this, false);

        // prevent capture or screenshot
        if (BasicInfo.secureScreen)
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); 
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// The entry at the clicked position is cast to the library's entry type and passed on with
    	// a new listener bound to this activity.
    	NASWall.a(this, (com.nextapps.naswall.v) items.get(position), new NASWallEventListener(this));
    	super.onListItemClick(l, v, position, id);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// re-start when key has been empty
    	if (BasicInfo.userIndex.length() <= 0) {
        	Toast.makeText(this, getResources().getString(R.string.re_start), Toast.LENGTH_SHORT).show();
    		finish();
    		
    	} else {
	        // loaded is set before the request is made. If key building fails, the screen does not
	        // try again on later resumes until the activity is recreated.
	        if (!loaded) {
	        	loaded = true;

	        	ProgressDialog asyncDialog = ProgressDialog.show(this, null, "Loading...");
	        	String key = buildRequestKey(); 
	        	// A null key dismisses the dialog here, since no listener exists yet to dismiss
	        	// it.
	        	if (key == null) {
	        		asyncDialog.dismiss();
	        		Toast.makeText(this, getResources().getString(R.string.bill_err_user_data), Toast.LENGTH_SHORT).show();
	        	} else {
	        		NASWall.a(ActivityNASWall.this, key, new NASWallListListener(ActivityNASWall.this, asyncDialog));
	        	}
	        }
    	}
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	MainActivity.startTimers();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	MainActivity.stopTimers();
    }
}
