/*
 * Hosts the tabbed main screen and drives the connection sequence held in static fields.
 * requestServerInfo sends an HTTP request whose reply goes to connectionHost, and connectionState
 * then steps through the values listed at its field until onLoginReady enables the tabs. The
 * statics are shared with timer tasks, receivers and other screens, so sendMessage, sendLocation
 * and logout work without an instance. current points to the live activity, and onDestroy releases
 * the socket and location listeners only if this instance is still current. The timers run while
 * any screen is visible, counted by startTimers and stopTimers.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Timer;

import kr.co.quaranor.love.R;

// 시작 화면: 서버 정보 → 등록 또는 로그인 → 채팅 서버 접속, 그리고 탭 화면
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	// 서버 메시지 처리기와 채팅 서버 연결
	static ServerMessageHandler connectionHost;
	static TcpClientThread chatSocket;
	// 0 대기, 1 server_info 요청, 2 server_info 수신, 3 채팅 서버 접속 중, 4 접속(또는 TCP 없음), 5 로그인, 6 끊김
	static int connectionState = 0;
	// 자동 재접속 허용 (차단, 사용자 없음, 버전 오류 뒤에는 false)
	static boolean autoReconnect = true;
	/**
	 * There are two listeners so GPS and network updates can be started and removed separately;
	 * onDestroy removes both.
	 */
	static MainLocationListener gpsListener, networkListener;
	// 제목 줄의 목록/격자 보기 아이콘
	static ImageView viewListIcon, viewGridIcon;
	// 무료 포인트 오퍼월
	static TapjoyOfferwallManager adLoader;
	/**
	 * startTimers and logout use current to reach the live instance and skip instance work when it
	 * is null.
	 */
	private static MainActivity current;
	private static Timer timer;

	// 한 번이라도 로그인했으면 재접속 때 relogin 을 보낸다
	boolean initialized = false;
	String marketUrl;
	// 종료 대화상자를 닫을 때 마켓으로 이동 (업데이트 필요)
	boolean updateRequired = false;
	OkCancelDialog finishDialog, rateDialog;
	/**
	 * updateUnreadBadge shows this count and hides the badge at 0.
	 */
	int unreadCount = 0;
	BannerAdManager bannerAd;
	InterstitialAdManager exitAd;
	private CommandReceiver commandReceiver;
	private TextView unreadBadge;
	/**
	 * Index 0 is a placeholder so that a tab number equals its array index, which is why every
	 * loop starts at 1. tabIds and tabTexts must stay the same length and order, because
	 * refreshTabTexts pairs them by index.
	 */
	private static final int[] tabIds = { 0, R.id.btnTabNear, R.id.btnTabRanking, R.id.btnTabBoard, R.id.btnTabStory, R.id.btnTabZone,
			R.id.btnTabMessage, R.id.btnTabMulti, R.id.btnTabEtc, R.id.btnTabMarket };
	private static final int[] tabTexts = { 0, R.string.tab_near, R.string.tab_ranking, R.string.tab_board, R.string.tab_story, R.string.tab_zone,
			R.string.tab_message, R.string.tab_multi, R.string.tab_etc, R.string.tab_market };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 채팅 명령은 화면 쓰레드에서도 소켓에 쓴다
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		current = this;

		// requestWindowFeature must run before setContentView, which otherwise throws; the title
		// layout is applied after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_title);
		viewListIcon = (ImageView) findViewById(R.id.btnViewList);
		viewGridIcon = (ImageView) findViewById(R.id.btnViewGrid);
		findViewById(R.id.btnTitlePoint).setOnClickListener(new BillingButtonListener(this));
		unreadBadge = (TextView) findViewById(R.id.txtTabUnread);
		// Tabs start disabled, and onLoginReady enables them, so no tab opens before login.
		for (int i = 1; i < tabIds.length; i++) {
			findViewById(tabIds[i]).setOnClickListener(this);
			findViewById(tabIds[i]).setEnabled(false);
		}
		refreshTabTexts();

		// 저장된 설정과 등록 정보를 읽는다
		if (BasicInfo.serverUrl.length() == 0)
			BasicInfo.serverUrl = getResources().getString(R.string.server_url);
		// Settings are loaded before applyLocale and readLaunchData so that the locale and stored
		// values are ready first; the helper is closed right after.
		ChatDatabaseHelper db = new ChatDatabaseHelper(this);
		db.loadAllSettings();
		db.loadRegId();
		db.loadSetting(4);
		db.loadUniqueId();
		db.loadStoredKey();
		db.loadCurrentLocale();
		db.close();
		BasicInfo.applyLocale(this);
		BasicInfo.initVolley(getApplicationContext());
		readLaunchData(getIntent());

		// A socket left by an earlier instance is closed, so only one chat connection exists when
		// the sequence restarts at state 1.
		if (chatSocket != null) {
			chatSocket.disconnect();
			chatSocket = null;
		}
		connectionHost = new ServerMessageHandler(this);
		commandReceiver = new CommandReceiver(this);
		registerReceiver(commandReceiver, new IntentFilter(BasicInfo.actionMainMessage));
		gpsListener = new MainLocationListener(this);
		networkListener = new MainLocationListener(this);
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Only the network provider's last fix is read here; a null result keeps any earlier
			// lastLocation. Exceptions such as a missing location permission are printed and
			// ignored.
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null)
				BasicInfo.lastLocation = location;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ads are set up only when isNotExpired is false. Otherwise bannerAd and exitAd stay null,
		// which is why every later use checks them.
		if (!BasicInfo.isNotExpired()) {
			bannerAd = new BannerAdManager(this, R.id.adViewMain, R.id.layoutMainAd);
			exitAd = new InterstitialAdManager(this);
			exitAd.loadSkAd();
		}
		// adLoader is always created, because onStart, onStop and onLoginReady use it without a
		// null check.
		adLoader = new TapjoyOfferwallManager(this, getResources().getString(R.string.ad_tapjoy_app_key));

		BasicInfo.showLoading(this);
		requestServerInfo();
	}

	// 알림으로 시작한 경우 열 대화 상대를 기억한다 (쪽지 탭이 대화창을 연다)
	private void readLaunchData(Intent intent) {
		Bundle extras = intent.getExtras();
		// The method returns early when there is no user_index, so pending chat fields from an
		// earlier launch stay unchanged.
		if (extras == null || extras.getString("user_index") == null)
			return;
		BasicInfo.pendingChatUserIndex = extras.getString("user_index");
		BasicInfo.pendingChatNickname = extras.getString("nick_name");
		BasicInfo.pendingChatSex = extras.getInt("sex");
		BasicInfo.pendingChatAge = extras.getInt("age");
		BasicInfo.pendingChatPhotoName = extras.getString("photo_name");
	}

	private void requestServerInfo() {
		// The state becomes 1 before the thread starts, so a reply cannot arrive while the state
		// still holds an older value.
		connectionState = 1;
		HttpRequestThread thread = new HttpRequestThread(connectionHost, BasicInfo.serverUrl + "server_info.php");
		thread.addParameter("version", String.valueOf(BasicInfo.appVersion));
		thread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the startActivityForResult call in onResume.
		if (requestCode == 100) {
			// 등록을 마쳤으면 다시 로그인, 취소했으면 종료
			if (resultCode == Activity.RESULT_OK) {
				BasicInfo.showLoading(this);
				requestServerInfo();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// startTimers here and stopTimers in onStop must stay paired, because they adjust a count
		// shared by all visible screens.
		startTimers();
		if (bannerAd != null)
			bannerAd.loadSkBanner();
		adLoader.onActivityStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bannerAd != null)
			bannerAd.resumeGoogleBanner();
		// 탈퇴했으면 새로 등록한다
		if (BasicInfo.userChanged) {
			// The flag is cleared first, so returning from the profile screen does not start a
			// second registration.
			BasicInfo.userChanged = false;
			logout();
			startActivityForResult(new Intent(this, ActivityProfile.class), 100);
		}
	}

	@Override
	protected void onPause() {
		if (bannerAd != null)
			bannerAd.pauseGoogleBanner();
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (bannerAd != null)
			bannerAd.stopSkBanner();
		adLoader.onActivityStop();
		stopTimers();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(commandReceiver);
		if (bannerAd != null)
			bannerAd.destroyBanners();
		if (exitAd != null)
			exitAd.destroyAds();
		// 알림으로 새로 시작한 화면이 먼저 만들어졌으면 연결은 그 화면의 것이다
		if (current == this) {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			lm.removeUpdates(gpsListener);
			lm.removeUpdates(networkListener);
			if (chatSocket != null) {
				chatSocket.disconnect();
				chatSocket = null;
			}
			connectionState = 6;
			current = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// A back press pops one fragment first; only with an empty stack does it go to the exit ad
		// or finish.
		if (fm.getBackStackEntryCount() > 0)
			fm.popBackStack();
		else if (exitAd != null)
			exitAd.onBackPressed();
		else
			finish();
	}

	@Override
	public void onClick(View v) {
		for (int i = 1; i < tabIds.length; i++) {
			if (v.getId() == tabIds[i])
				selectTab(i);
		}
	}

	// 보이는 화면 수를 세어 첫 화면에서 타이머를 시작한다
	static void startTimers() {
		// The count is pre-incremented, so only the first visible screen starts the timer: 0 to 1
		// starts it, 1 to 2 does not. When current is null the count still rises, but no timer is
		// made.
		if (++BasicInfo.visibleScreenCount != 1 || current == null)
			return;
		timer = new Timer();
		// Delays and periods are in milliseconds. Auto login runs every 10 s after 10 s, and
		// refresh runs every 60 s. Both location tasks run at once and then every 10 minutes, and
		// the ad task runs every 5 minutes.
		timer.schedule(new AutoLoginTask(), 10000, 10000);
		timer.schedule(new MainRefreshTask(), 60000, 60000);
		timer.schedule(new GpsLocationTask(), 0, 600000);
		timer.schedule(new NetworkLocationTask(), 0, 600000);
		if (current.exitAd != null)
			timer.schedule(new AdRepeatTask(current), 300000, 300000);
	}

	static void stopTimers() {
		// The count is pre-decremented: 2 to 1 keeps the timer, and 1 to 0 cancels it. A cancelled
		// Timer cannot take new tasks, so the field is cleared and a new one is made next time.
		if (--BasicInfo.visibleScreenCount > 0 || timer == null)
			return;
		timer.cancel();
		timer = null;
	}

	// 채팅 서버로 한 줄을 보낸다. 로그인 상태가 아니면 보내지 않고 false.
	static synchronized boolean sendMessage(Context context, String line) {
		// Only state 5 counts as logged in, so a connected socket in state 4 is still refused. The
		// method is synchronized on the class, so no two callers write through it at the same
		// time.
		if (chatSocket != null && chatSocket.isConnected() && connectionState == 5) {
			try {
				chatSocket.writeString(line);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A null context suppresses the toast; sendPing and sendLocation pass null because they
		// can run with no screen.
		if (context != null)
			Toast.makeText(context, context.getResources().getString(R.string.main_toast_connect), Toast.LENGTH_SHORT).show();
		return false;
	}

	static void sendPing() {
		if (connectionState == 5)
			sendMessage(null, "ping\n");
	}

	// 최근 위치를 저장하고, 움직였거나 force 면 채팅 서버에 알린다
	static void sendLocation(boolean force) {
		if (BasicInfo.lastLocation != null) {
			BasicInfo.latitude = BasicInfo.lastLocation.getLatitude();
			BasicInfo.longitude = BasicInfo.lastLocation.getLongitude();
		}
		// The saved coordinates change only after a successful send, so a failed send is retried
		// on the next call even if the position is unchanged. For example, with saved 37.5 and new
		// 37.6 the line is sent, and if that fails the saved value stays 37.5.
		if (force || BasicInfo.latitude != BasicInfo.savedLatitude || BasicInfo.longitude != BasicInfo.savedLongitude) {
			if (sendMessage(null, "location " + BasicInfo.latitude + " " + BasicInfo.longitude + "\n")) {
				BasicInfo.savedLatitude = BasicInfo.latitude;
				BasicInfo.savedLongitude = BasicInfo.longitude;
			}
		}
	}

	// 사용자 정보가 바뀌었으므로 채팅 서버에서 나가고 AutoLoginTask 가 새로 로그인하게 한다
	static void logout() {
		if (current != null)
			current.initialized = false;
		if (chatSocket != null)
			chatSocket.disconnect();
		connectionState = 6;
	}

	/**
	 * The cast holds only when the caller is a MainActivity.
	 */
	static void showTab(Activity activity, int tab) {
		((MainActivity) activity).selectTab(tab);
	}

	void selectTab(int tab) {
		Fragment fragment;
		switch (tab) {
		case 1:
			fragment = new NearFragment();
			break;
		case 2:
			fragment = new RankingFragment();
			break;
		case 3:
		// Tabs 3 and 9 open the same board fragment, with kind 1 and 2 respectively.
		case 9:
			BoardListFragment board = new BoardListFragment();
			board.setBoardKind(tab == 3 ? 1 : 2);
			fragment = board;
			break;
		case 4:
			fragment = new StoryFragment();
			break;
		case 5:
			fragment = new ZoneListFragment();
			break;
		case 6:
			fragment = new MessageListFragment();
			break;
		case 7:
			fragment = new MultiMessageFragment();
			break;
		// Tab 8 and any other unmatched number open EtcFragment.
		default:
			fragment = new EtcFragment();
			break;
		}
		// The view icons show only for tabs 1 to 4 and only with showGrid set; for example, tab 5
		// hides them even when showGrid is set.
		boolean icons = BasicInfo.showGrid && tab <= 4;
		viewListIcon.setVisibility(icons ? View.VISIBLE : View.GONE);
		viewGridIcon.setVisibility(icons ? View.VISIBLE : View.GONE);
		for (int i = 1; i < tabIds.length; i++)
			findViewById(tabIds[i]).setSelected(i == tab);
		FragmentManager fm = getSupportFragmentManager();
		// The back stack is cleared before the replace, so pressing back after a tab change never
		// returns to a screen from the previous tab. commitAllowingStateLoss lets this run after
		// state is saved, at the cost that such a change can be lost on restore.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction().replace(R.id.fragment_view, fragment).commitAllowingStateLoss();
	}

	// 로그인 후 탭과 오퍼월을 쓸 수 있게 한다
	void onLoginReady() {
		for (int i = 1; i < tabIds.length; i++)
			findViewById(tabIds[i]).setEnabled(true);
		findViewById(R.id.btnTabStory).setVisibility(BasicInfo.useStoryBoard ? View.VISIBLE : View.GONE);
		adLoader.connect();
	}

	// 푸시 서비스에 등록하고 받은 id 를 CommandReceiver 로 보낸다
	void registerGcm() {
		final Context context = getApplicationContext();
		final String senderId = getResources().getString(R.string.gcm_sender_id);
		// register blocks on the network, so it runs on its own thread. The id reaches
		// commandReceiver through a broadcast with the action that receiver is registered for. On
		// failure the error is printed and nothing is broadcast.
		new Thread() {
			@Override
			public void run() {
				try {
					String regId = GoogleCloudMessaging.getInstance(context).register(senderId);
					Intent intent = new Intent(BasicInfo.actionMainMessage);
					intent.putExtra("cmd", "reg_id");
					intent.putExtra("id", regId);
					context.sendBroadcast(intent);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	void requestGpsLocation() {
		requestLocation(LocationManager.GPS_PROVIDER, gpsListener);
		// The timeouts share the main timer, so a stopTimers call that cancels it also drops a
		// pending timeout. GPS waits 60 s and network 30 s.
		timer().schedule(new GpsTimeoutTask(this), 60000);
	}

	void requestNetworkLocation() {
		requestLocation(LocationManager.NETWORK_PROVIDER, networkListener);
		timer().schedule(new NetworkTimeoutTask(this), 30000);
	}

	private void requestLocation(String provider, MainLocationListener listener) {
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// A minimum time and distance of 0 ask for every update; the updates stop only through
			// removeUpdates.
			lm.requestLocationUpdates(provider, 0, 0, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Timer timer() {
		if (timer == null)
			timer = new Timer();
		return timer;
	}

	// 새 위치가 2분 넘게 새롭거나 더 정확하면 바꾼다
	boolean isBetterLocation(Location location, Location currentBest) {
		// A fix more than 2 minutes newer always wins, and one more than 2 minutes older always
		// loses. Within that window the new fix wins if its accuracy value is not larger, or if it
		// is newer and from the same provider, since && binds before ||. Example: 30 s newer,
		// accuracy 50 against 20, both GPS gives true.
		if (currentBest == null)
			return true;
		long timeDelta = location.getTime() - currentBest.getTime();
		if (timeDelta > 120000)
			return true;
		if (timeDelta < -120000)
			return false;
		return location.getAccuracy() <= currentBest.getAccuracy() || timeDelta > 0 && location.getProvider().equals(currentBest.getProvider());
	}

	String deviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	// 전화번호, 없거나 읽을 수 없으면 ""
	String phoneNumber() {
		try {
			String number = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	void showFinishDialog(String msg) {
		BasicInfo.dismissProgress();
		finishDialog = new OkCancelDialog(this);
		finishDialog.setTitle(getResources().getString(R.string.main_finish_title));
		finishDialog.setMessage(msg);
		finishDialog.setOkText(getResources().getString(android.R.string.ok));
		finishDialog.setCancelText(null);
		finishDialog.setListener(new ExitDialogListener(this));
		finishDialog.show();
	}

	void showUpdateDialog() {
		showRateDialog(getResources().getString(R.string.main_update_offer));
	}

	void showRateDialog(String msg) {
		// When marketUrl is empty, the package name is used instead.
		if (marketUrl == null || marketUrl.length() == 0)
			marketUrl = getPackageName();
		rateDialog = new OkCancelDialog(this);
		rateDialog.setTitle(getResources().getString(R.string.app_name));
		rateDialog.setMessage(msg);
		rateDialog.setOkText(getResources().getString(android.R.string.ok));
		rateDialog.setCancelText(getResources().getString(R.string.button_cancel));
		rateDialog.setListener(new MainDialogClickListener(this));
		rateDialog.show();
	}

	void updateUnreadBadge() {
		unreadBadge.setText(String.valueOf(unreadCount));
		unreadBadge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
	}

	void refreshTabTexts() {
		for (int i = 1; i < tabIds.length; i++)
			((Button) findViewById(tabIds[i])).setText(getResources().getString(tabTexts[i]));
	}
}
