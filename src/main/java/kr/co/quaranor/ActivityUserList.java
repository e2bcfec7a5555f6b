/*
 * Shows the users in one chat channel, identified by the zone_index and channel_index extras.
 * onResume sends a "user_list" request for a combined channel number through
 * MainActivity.sendMessage. Replies arrive as broadcasts on actionUserListMessage and are caught
 * by a UserListReceiver, registered in onCreate and unregistered in onDestroy; onDestroy also
 * leaves the channel. Item taps go to UserListItemClickListener, and showDateDialog asks for
 * confirmation, with DateRequestDialogListener handling the answer. A banner ad manager is created
 * only when BasicInfo.isNotExpired() is false, and every ad call checks it for null.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kr.co.quaranor.love.R;

public class ActivityUserList extends Activity {

	List userList = new ArrayList();
	UserListAdapter userListAdapter;
	ListView userListView;
	UserListHandler listHandler;

	int zoneIndex;
	int channelIndex;

	TextView titleText;
	BannerAdManager adController;

	private final long invalidId = -1;

	private final BroadcastReceiver channelReceiver = new UserListReceiver(this);
	private AdapterView.OnItemClickListener itemClickListener = new UserListItemClickListener(this);
	private DialogButtonListener dateDialogListener = new DateRequestDialogListener(this);

	/**
	 * Holds the user index from the most recent showDateDialog call.
	 */
	String dateText = new String("");
	OkCancelDialog dateDialog;

	public void showToast(String msg) {
		if( msg != null ) {
			if( this != null ) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stores userIndex in dateText before showing the confirmation dialog; each call overwrites
	 * the previous value.
	 */
	void showDateDialog(String userIndex, int sex, int age, String photoName, String nickName) {
		dateText = userIndex;

		// The message is the bracketed nickname, sex and age followed by the localized date
		// request text.
		String nicknameTxt = BasicInfo.formatBracketedInfo(this, nickName, sex, age);
		String confirmTxt = new StringBuilder().append(nicknameTxt)
			.append(getResources().getString(R.string.userlist_date_msg)).toString();

		dateDialog = new OkCancelDialog(this);
		dateDialog.setTitle(getResources().getString(R.string.userlist_date_title));
		dateDialog.setMessage(confirmTxt);
		dateDialog.setListener(dateDialogListener);
		dateDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_user_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// zoneIndex indexes the zone_name array below, so it must lie within that array's range.
		zoneIndex = bundle.getInt("zone_index");
		channelIndex = bundle.getInt("channel_index");

		titleText = (TextView) findViewById(R.id.txtTitle);

		String[] nameArray = getResources().getStringArray(R.array.zone_name);
		// Channels are shown counting from one. For example, channelIndex 0 of the first zone
		// reads as that zone's name, " - 1", then the channel label.
		String msg = new StringBuilder().append(getResources().getString(R.string.userlist_chatting))
			.append(nameArray[zoneIndex]).append(" - ").append(channelIndex + 1)
			.append(getResources().getString(R.string.userlist_channel)).toString();
		titleText.setText(msg);

		// 사용자 리스트를 보여줄 List View를 생성하고, 초기화 작업을 수행한다.
		userListView = (ListView) findViewById(R.id.user_list);
		userListAdapter = new UserListAdapter(this);

		userListView.setAdapter(userListAdapter);
		userListView.setOnItemClickListener(itemClickListener);
 
		// Broadcast 수신 대기.
		listHandler = new UserListHandler(this);
		// The receiver is paired with unregisterReceiver in onDestroy, so it stays registered for
		// the activity's whole life.
		registerReceiver(channelReceiver, new IntentFilter(BasicInfo.actionUserListMessage));

		// Ads are set up only when isNotExpired() is false; otherwise adController stays null.
		if( !BasicInfo.isNotExpired() ) {
			adController = new BannerAdManager(this, R.id.adViewUserList, R.id.layoutUserListAd);
		}
		else {
			adController = null;
		}

		if( BasicInfo.secureScreen ) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	protected void onDestroy() {

		// Broadcast 수신기 Unregister.
		unregisterReceiver(channelReceiver);

		// 채널 퇴장한다.
		MainActivity.sendMessage(null, "exit_channel\n");

		// Banners are destroyed only when the manager was created.
		if( adController != null ) {
			adController.destroyBanners();
		}

		super.onDestroy();
	}

	protected void onPause() {

		if( adController != null ) {
			// The Google banner is paused before the activity pauses and resumed in onResume.
			adController.pauseGoogleBanner();
		}

		super.onPause();
	}

	protected void onResume() {
		super.onResume();

		// 사용자 정보가 없으면 종료한다.
		if( BasicInfo.userIndex.length() <= 0 ) {
			Toast.makeText(this, getResources().getString(R.string.re_start),
				Toast.LENGTH_SHORT).show();
			finish();
		}
		else {
			if( adController != null ) {
				adController.resumeGoogleBanner();
			}

			// Packs both indexes into one number. For example, zone 2, channel 5 gives 2005. This
			// stays distinct only while channelIndex is below 1000.
			int which_chan = zoneIndex * 1000 + channelIndex;	// 채널번호를 가져와서
			// Sent on every resume, so the list is requested again each time the screen returns to
			// the foreground.
			MainActivity.sendMessage(this, "user_list " + which_chan + "\n");
		}
	}

	protected void onStart() {
		super.onStart();

		MainActivity.startTimers();

		if( adController != null ) {
			// The other banner loads in onStart and stops in onStop, alongside the shared timers.
			adController.loadSkBanner();
		}
	}

	protected void onStop() {
		super.onStop();

		MainActivity.stopTimers();

		if( adController != null ) {
			adController.stopSkBanner();
		}
	}

}
