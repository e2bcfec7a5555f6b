/*
 * Story composition screen: the user types text, may attach a picture from the gallery (request
 * code 100) or the camera (101), and submits it. Button taps go to listener classes. Picture
 * requests pass through requestPermissionAndStart, which asks for runtime permissions on API 23
 * and later and carries on in onRequestPermissionsResult once all are granted. onActivityResult
 * turns the returned picture into the preview bitmap and records its file path. sendStory
 * URL-encodes the text and posts it to story_write.php on an HttpRequestThread, whose reply goes
 * to StoryWriteHandler. photoBitmap is owned here and recycled before each replacement and in
 * onDestroy.
 */
package kr.co.quaranor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kr.co.quaranor.love.R;

public class ActivityStoryWrite extends Activity {

	EditText contentEdit;
	StoryWriteHandler requestListener;

	// Bitmap 객체
	ImageView photoPreview;
	/**
	 * Recycled before it is replaced and in onDestroy, so only one decoded picture is held at a
	 * time.
	 */
	Bitmap photoBitmap;

	// 이미지의 전송을 위한 Path
	String galleryPath;
	/**
	 * imagePath is what sendStory sends as "image", with "none" when it is null. galleryPath is
	 * filled by onActivityResult from the media DATA column.
	 */
	String imagePath;

	private View.OnClickListener photoClickListener = new StoryWritePhotoClickListener(this);
	private View.OnClickListener cameraClickListener = new StoryWriteCameraClickListener(this);
	private View.OnClickListener sendClickListener = new StoryWriteSubmitClickListener(this);

	public void startGalleryPick(int what) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, what);
	}

	// Toast 메시지 출력
	public void showToast(String msg) {
		if( msg != null ) {
			if( this != null ) {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Story 전송 Thread를 생성하고 Story를 전송한다.
	public void sendStory(boolean useDummy) {
		String content = contentEdit.getText().toString();
		content.trim();
		// Empty content only shows the prompt toast, and no request is made.
		if( content.length() <= 0 ) {
			Toast.makeText(this, getResources().getString(R.string.storywrite_input),
				Toast.LENGTH_SHORT).show();
		}
		else {
			String enNickname = null;
			String enContent = null;
			String enDummy = null;
			// UTF-8 is always supported, so the catch is not reached in practice. If it were, the
			// null values would make the check below skip sending.
			try {
				enNickname = URLEncoder.encode(BasicInfo.nickname, "UTF-8");
				enContent = URLEncoder.encode(content, "UTF-8");
				enDummy = URLEncoder.encode("aaaaa", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if( enNickname != null && enContent != null ) {
				HttpRequestThread requestThread = new HttpRequestThread(requestListener,
					new StringBuilder().append(BasicInfo.serverUrl).append("story_write.php").toString());

				// 요청에 함께 보낼 변수.
				requestThread.addParameter("user_index", BasicInfo.userIndex);
				requestThread.addParameter("user_passwd", BasicInfo.userPassword);

				requestThread.addParameter("sex", String.valueOf(BasicInfo.userSex));
				requestThread.addParameter("age", String.valueOf(BasicInfo.userAge));
				requestThread.addParameter("nickname", enNickname);

				// In dummy mode, "content" carries the fixed encoded placeholder and the real text
				// moves to "content2".
				if( useDummy ) {
					requestThread.addParameter("content", enDummy);
					requestThread.addParameter("content2", enContent);
				}
				else {
					requestThread.addParameter("content", enContent);
				}
				// The server receives the literal "none" when no image path is set.
				if( imagePath == null ) {
					requestThread.addParameter("image", "none");
				}
				else {
					requestThread.addParameter("image", imagePath);
				}
				// The photoName value is sent as "photo" with every story, whatever image is
				// chosen.
				requestThread.addParameter("photo", BasicInfo.photoName);

				requestThread.addParameter("latitude", String.valueOf(BasicInfo.latitude));
				requestThread.addParameter("longitude", String.valueOf(BasicInfo.longitude));
				// As in the story view, the locale is sent only for an English locale.
				if( BasicInfo.isEnglishLocale() ) {
					requestThread.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
				}

				requestThread.start();
			}
		}
	}

	public void startCameraCapture(int what) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// With EXTRA_OUTPUT set, the camera saves the full picture to the given URI instead of
		// returning a thumbnail. Below API 24, onActivityResult falls back to the "data" extra.
		if( Build.VERSION.SDK_INT >= 24 ) {
			// SDK 24 이상에서는 저장할 이미지 파일의 URI를 전달한다.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, BasicInfo.createImageFileUri());
		}
		startActivityForResult(intent, what);
	}

	// Runtime Permission을 요청한다. (100: 갤러리, 101: 카메라)
	@TargetApi(23)	// SDK 23 Version부터 지원하는 함수.
	public void requestPermissionAndStart(int what) {
		// Only permissions not yet granted are requested. For example, code 101 with CAMERA
		// granted but storage denied requests WRITE_EXTERNAL_STORAGE alone, still under code 101.
		if( Build.VERSION.SDK_INT >= 23 ) {
			List<String> permList = new ArrayList<String>();
			String[] permissions = null;

			if( what == 100 ) {
				permissions = new String[] {
					"android.permission.READ_EXTERNAL_STORAGE"
				};
			}
			else if( what == 101 ) {
				permissions = new String[] {
					"android.permission.WRITE_EXTERNAL_STORAGE",
					"android.permission.CAMERA"
				};
			}
			else {
				return;	// 요청 값이 정의되지 않음.
			}

			boolean request_permission = false;
			for( int i = 0; i < permissions.length; i++ ) {
				if( checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED ) {
					permList.add(permissions[i]);
					request_permission = true;
				}
			}

			// The flow stops here and continues in onRequestPermissionsResult with the same code.
			if( request_permission ) {
				String[] temp = permList.toArray(new String[permList.size()]);
				requestPermissions(temp, what);
				return;
			}
		}

		// Runtime Permission을 요구하지 않는 경우에는 직접 Intent 호출과정을 진행.
		if( what == 100 ) {
			startGalleryPick(what);
		}
		else if( what == 101 ) {
			startCameraCapture(what);
		}
	}

	@Override
	// 모든 Touch Event는 본 함수를 통과하게 된다.
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked. Raw coordinates and the global visible rect are both in
		// screen coordinates, so they can be compared directly.
		if( ev.getAction() == MotionEvent.ACTION_DOWN ) {
			// Edit Text에 Focus가 있는 상태이면
			if( contentEdit != null && contentEdit.isFocused() ) {
				// 터치 좌표가 Edit Text의 영역안에 있지 않다면 (밖에 있다면)
				Rect rect = new Rect();
				contentEdit.getGlobalVisibleRect(rect);

				int x = (int) ev.getRawX();
				int y = (int) ev.getRawY();

				if( !rect.contains(x, y) ) {
					// Focus를 없애고 Keyboard를 감춘다.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The edit text was just checked to be focused, so getCurrentFocus returns a
					// view here.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

					contentEdit.clearFocus();
				}
			}
		}

		// The event is always forwarded, so the touch still reaches its target after the keyboard
		// is hidden.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera's file is this result's picture only when the camera returned OK; it is used once.
		java.io.File captured = resultCode == RESULT_OK ? BasicInfo.capturedImageFile : null;
		// Cleared for every result code, so a later result never reuses a stale capture file.
		BasicInfo.capturedImageFile = null;

		if( requestCode == 100 ||
			requestCode == 101 ) {

			Uri imageUri;
			// Whenever the captured file is set, it is used for both request codes.
			if( captured != null ) {
				imageUri = Uri.fromFile(captured);
			}
			else {
				// 갤러리를 선택했는데 결과가 없는 경우에는 아무것도 하지 않는다.
				if( resultCode != RESULT_OK || data == null ) {
					Toast.makeText(this, getResources().getString(R.string.err_photo_mem),
						Toast.LENGTH_SHORT).show();
					return;
				}

				// Gallery path: the picked item's content URI.
				imageUri = data.getData();
			}

			// A null URI means the result carried no picture URI, so the else branch tries the
			// thumbnail bitmap in its extras.
			if( imageUri != null ) {
				try {
					// The preview drops to the no_image placeholder and the old bitmap is recycled
					// first. A failed decode therefore leaves the placeholder showing, not a
					// recycled bitmap.
					photoPreview.setImageBitmap(null);
					photoPreview.destroyDrawingCache();
					photoPreview.setImageResource(R.drawable.no_image);
					if( photoBitmap != null ) {
						photoBitmap.recycle();
						photoBitmap = null;
					}

					// A null result from getGalleryImage shows the memory error toast and leaves
					// the placeholder in place.
					photoBitmap = BasicInfo.getGalleryImage(this, imageUri);
					if( photoBitmap == null ) {
						Toast.makeText(this, getResources().getString(R.string.err_photo_mem),
							Toast.LENGTH_SHORT).show();
					}
					else {
						photoPreview.setImageBitmap(photoBitmap);

						// The DATA column gives a filesystem path for the URI. Any exception here,
						// including one from the query, is caught below and only printed.
						Cursor c = getContentResolver().query(
							imageUri, null, null, null, null);
						c.moveToFirst();
						galleryPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
						c.close();
						BasicInfo.logDebug("ActivityStoryWrite", "Gallery File: " + galleryPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				// Reached only when data was non-null and its URI was null, so data can be read
				// here.
				Bundle extras = data.getExtras();
				if( extras != null ) {
					photoPreview.setImageBitmap(null);
					photoPreview.destroyDrawingCache();
					photoPreview.setImageResource(R.drawable.no_image);
					if( photoBitmap != null ) {
						photoBitmap.recycle();
						photoBitmap = null;
					}

					// The "data" extra holds the small thumbnail that a camera returns when no
					// output URI was given.
					photoBitmap = (Bitmap) extras.get("data");
					photoPreview.setImageBitmap(photoBitmap);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_story_write);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);

		// 커스텀 타이틀의 제목글자 설정
		TextView titleText = (TextView) findViewById(R.id.txtTitle);
		titleText.setText(getResources().getString(R.string.storywrite_title));

		TextView nickName = (TextView) findViewById(R.id.txtStoryWriteNickName);
		// The nickname colour depends on the user's sex.
		int color = BasicInfo.getSexColor(this, BasicInfo.userSex);

		// Under the Thai locale, age is recomputed from the birth date before display; other
		// locales show the stored userAge.
		if( BasicInfo.isThaiLocale() ) {
			BasicInfo.userAge = BasicInfo.calculateAge(BasicInfo.userBirthday);	// 현재 나이를 계산한다.
		}

		nickName.setText(BasicInfo.formatNameSexAge(this, BasicInfo.nickname, BasicInfo.userSex, BasicInfo.userAge));
		nickName.setTextColor(color);

		contentEdit = (EditText) findViewById(R.id.editStoryWrite);

		// 버튼의 Listener 등록.
		Button photoBtn = (Button) findViewById(R.id.btnStoryWritePhoto);
		photoBtn.setOnClickListener(photoClickListener);

		Button cameraBtn = (Button) findViewById(R.id.btnStoryWriteCamera);
		cameraBtn.setOnClickListener(cameraClickListener);

		Button sendBtn = (Button) findViewById(R.id.btnStoryWriteSend);
		sendBtn.setOnClickListener(sendClickListener);

		// 스토리 쓰기 수신 핸들러
		requestListener = new StoryWriteHandler(this);

		photoPreview = (ImageView) findViewById(R.id.imgStoryWrite);

		if( BasicInfo.secureScreen ) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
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
		// The view is detached before the bitmap is recycled, so it never draws a recycled bitmap.
		photoPreview.setImageBitmap(null);
		if( photoBitmap != null ) {
			photoBitmap.recycle();
			photoBitmap = null;
		}

		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int what,
		String[] permissions, int[] grantResults) {
		// 지정한 Permission에 대하여 사용자가 답변을 수행한 결과.
		int granted = 0;
		// Counts granted entries. For example, 2 requested with 1 granted starts nothing, and an
		// empty array from a cancelled dialog also starts nothing.
		for( int i = 0; i < permissions.length; i++ ) {
			if( grantResults[i] == PackageManager.PERMISSION_GRANTED ) {
				granted++;
			}
		}

		// 요청한 Permission이 모두 Granted 된 경우에만 적용.
		if( permissions.length > 0 && granted == permissions.length ) {
			// 요청한 Permission을 모두 허가하였으므로 최초의 기능을 수행하도록 한다.
			if( what == 100 ) {
				startGalleryPick(what);
			}
			else if( what == 101 ) {
				startCameraCapture(what);
			}
		}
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
