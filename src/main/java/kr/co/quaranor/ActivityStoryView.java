/*
 * Shows a single story fetched from the server. onCreate reads the story_index extra and attaches
 * the buttons and both image views to listener classes that receive this activity. It then starts
 * an HttpRequestThread posting to story_view.php with the credentials, the story index and the
 * location, and the reply goes to StoryViewHandler. onResume closes the screen when no user index
 * is loaded, and the timers follow onStart and onStop.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.FadeInNetworkImageView;

import kr.co.quaranor.love.R;

public class ActivityStoryView extends Activity {

	/**
	 * These describe the story's author and default to null and 0 until they are assigned outside
	 * onCreate.
	 */
	String userIndex;
	int sex;
	String storyIndex;

	String storyPhotoName;

	TextView nickNameText;
	TextView recommendText;
	TextView contentText;
	FadeInNetworkImageView imageView;
	String storyImageName;
	FadeInNetworkImageView photoImage;

	/**
	 * Receives the story_view.php reply. It is created in onCreate just before the request thread
	 * starts.
	 */
	StoryViewHandler responseListener;

	/**
	 * Built during field initialization, so these listeners exist before onCreate attaches them to
	 * the buttons.
	 */
	private View.OnClickListener recommendClickListener = new StoryRecommendClickListener(this);
	private View.OnClickListener messageClickListener = new StoryMessageClickListener(this);

	// Toast 메시지 출력
	public void showToast(String msg) {
		// A null message is ignored, and no toast is shown.
		if( msg != null ) {
			if( this != null ) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_story_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);

		// 커스텀 타이틀의 제목글자 설정
		TextView titleText = (TextView) findViewById(R.id.txtTitle);
		titleText.setText(getResources().getString(R.string.storyview_title));

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras. story_index is the only value read from them and
		// is sent unchanged to the server.
		storyIndex = extras.getString("story_index");

		nickNameText = (TextView) findViewById(R.id.txtStoryViewNickName);
		recommendText = (TextView) findViewById(R.id.txtStoryViewRecmnd);
		contentText = (TextView) findViewById(R.id.txtStoryViewContent);

		Button recmndBtn = (Button) findViewById(R.id.btnStoryViewRecmnd);
		recmndBtn.setOnClickListener(recommendClickListener);

		Button messageBtn = (Button) findViewById(R.id.btnStoryViewMessage);
		// The message button is hidden for your own story once it has loaded (StoryViewHandler),
		// and under the Japanese locale whenever the author's sex matches your own.
		if( userIndex == BasicInfo.userIndex || BasicInfo.isJapaneseLocale() && BasicInfo.userSex == sex ) {
			// 자신의 Story는 쪽지보내기를 할 수 없다.
			messageBtn.setVisibility(View.GONE);
		}
		else {
			messageBtn.setVisibility(View.VISIBLE);
			messageBtn.setOnClickListener(messageClickListener);
		}

		photoImage = (FadeInNetworkImageView) findViewById(R.id.photoStoryView);

		imageView = (FadeInNetworkImageView) findViewById(R.id.imgStoryView);
		// Only the main story image has its corner radius removed; the author photo keeps its
		// default.
		imageView.setCornerRadius(0f);

		// The thumbnail and the main image get separate listeners, so each can open its own
		// picture.
		photoImage.setOnClickListener(new StoryThumbClickListener(this));
		imageView.setOnClickListener(new StoryMidsClickListener(this));

		if( BasicInfo.secureScreen ) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		responseListener = new StoryViewHandler(this);
		// The script name is appended directly to serverUrl, so serverUrl must already end where a
		// path can follow.
		HttpRequestThread requestThread = new HttpRequestThread(responseListener,
			new StringBuilder().append(BasicInfo.serverUrl).append("story_view.php").toString());

		// 요청에 함께 보낼 변수.
		requestThread.addParameter("user_index", BasicInfo.userIndex);
		// The stored password is sent with every request as a parameter.
		requestThread.addParameter("user_passwd", BasicInfo.userPassword);
		requestThread.addParameter("story_index", storyIndex);
		requestThread.addParameter("latitude", String.valueOf(BasicInfo.latitude));
		requestThread.addParameter("longitude", String.valueOf(BasicInfo.longitude));
		// The locale parameter is added only when BasicInfo reports an English locale.
		if( BasicInfo.isEnglishLocale() ) {
			requestThread.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
		}

		// The request runs on its own thread. onCreate returns at once, and results arrive through
		// responseListener.
		requestThread.start();
	}

	protected void onStart() {
		super.onStart();

		MainActivity.startTimers();
	}

	protected void onStop() {
		super.onStop();

		MainActivity.stopTimers();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();

		// 사용자 정보가 없으면 종료한다.
		if( BasicInfo.userIndex.length() <= 0 ) {
			// An empty user index shows the restart message and closes the screen.
			Toast.makeText(this, getResources().getString(R.string.re_start),
				Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
