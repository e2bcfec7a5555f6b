/*
 * An Android screen for writing a board post, with an optional picture taken from the gallery or
 * the camera and sent to the server with the text. Request codes 100 (gallery) and 101 (camera)
 * link checkPermissions, onRequestPermissionsResult, pickImage/captureImage and onActivityResult.
 * The decoded picture is held in the bitmap field and recycled whenever it is replaced or the
 * screen is destroyed. imageName starts as the last board photo through loadImage(true) and is
 * sent as the "image" parameter by sendBoard, whose response goes to BoardWriteHandler. User,
 * locale and image values are shared with the rest of the app through static BasicInfo fields.
 */
package kr.co.quaranor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.FadeInNetworkImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kr.co.quaranor.love.R;

public class ActivityBoardWrite extends Activity {

	/**
	 * Each listener is built with this activity while the fields are initialized, which happens
	 * before onCreate has found any views.
	 */
	private View.OnClickListener photoListener = new PhotoPickListener(this), cameraListener = new PhotoCaptureListener(this),
		sendListener = new SubmitListener(this);

	EditText contentEdit;
	FadeInNetworkImageView imageView;
	Bitmap bitmap;
	CheckBox useImageCheckBox;
	/**
	 * imageName is the server-side name sent as "image" ("" after loadImage clears it), while
	 * picturePath is the local file path read from MediaStore after a gallery or camera result.
	 */
	String imageName, picturePath;

	BoardWriteHandler responseHandler;

	public void showToast(String str) {
		if (str == null || this == null) return;

		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The "GONE" value in lastPhotoName only hides the checkbox and leaves the image state alone.
	 * Otherwise the old bitmap is recycled first. With useLastPhoto and a non-empty name, the
	 * thumbnail under imageServerUrl + "thumbs/" is shown and kept as imageName. In every other
	 * case imageName becomes "" and the no_image drawable is shown.
	 */
	void loadImage(boolean useLastPhoto) {
		if (BasicInfo.lastPhotoName.equals("GONE")) {
			useImageCheckBox.setVisibility(View.GONE);
		}
		else {
			if (this.bitmap != null) {
				this.bitmap.recycle();
				this.bitmap = null;
			}

			if (useLastPhoto) {
				// Returns early so imageName keeps the last board image instead of being cleared below.
				if (BasicInfo.lastPhotoName.length() > 0) {
					// Resets the view's URL first, so the thumbnail URL set below replaces
					// whatever request the view held before.
					imageView.setImageUrl("", null);
					imageName = BasicInfo.lastPhotoName;
					imageView.setImageUrl(BasicInfo.imageServerUrl + "thumbs/" + BasicInfo.lastPhotoName, BasicInfo.imageLoader);
					return;
				} else {
					// With no last photo there is nothing to reuse, so the checkbox is unchecked
					// and disabled before the view falls through to the cleared state.
					useImageCheckBox.setChecked(false);
					useImageCheckBox.setEnabled(false);
				}
			}
			imageName = "";
			imageView.setImageResource(R.drawable.no_image);
			imageView.setImageUrl("", null);
		}
	}

	/**
	 * The flag becomes the request code, so onActivityResult receives 100 for gallery picks.
	 */
	public void pickImage(int flag) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_PICK);
		i.setType("image/*");
		startActivityForResult(i, flag);
	}

	public void captureImage(int flag) {
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");

		// From API 24 on, the camera is told to write its picture to the Uri from
		// createImageFileUri. On older versions no output is given, and the result is read from
		// the intent in onActivityResult.
		if (Build.VERSION.SDK_INT >= 24)
			i.putExtra(MediaStore.EXTRA_OUTPUT, BasicInfo.createImageFileUri());

		startActivityForResult(i, flag);
	}

	/**
	 * The text is trimmed, and blank input only shows a toast. Values are URL-encoded as UTF-8. If
	 * encoding fails, the nickname or text stays null and no request is made. With useDummy, the
	 * fixed placeholder goes in "content" and the real text in "content2". The request runs on
	 * HttpRequestThread, and its reply reaches responseHandler.
	 */
	public void sendBoard(boolean useDummy) {
		String talkStr = this.contentEdit.getText().toString();
		String encodeNick = null, encodeTalk = null, encodeDummy = null;
		HttpRequestThread tRequest;

		talkStr = talkStr.trim();

		if (talkStr.length() <= 0) {
			Toast.makeText(this, getResources().getString(R.string.boardwrite_input_talk), Toast.LENGTH_SHORT).show();
		}
		else {
			try {
				encodeNick = URLEncoder.encode(BasicInfo.nickname, "UTF-8");
				encodeTalk = URLEncoder.encode(talkStr, "UTF-8");
				encodeDummy = URLEncoder.encode("aaaaa", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (encodeNick != null && encodeTalk != null) {
				tRequest = new HttpRequestThread(this.responseHandler, BasicInfo.serverUrl + "board_write.php");
				tRequest.addParameter("user_index", BasicInfo.userIndex);
				tRequest.addParameter("user_passwd", BasicInfo.userPassword);
				tRequest.addParameter("sex", String.valueOf(BasicInfo.userSex));
				tRequest.addParameter("age", String.valueOf(BasicInfo.userAge));
				tRequest.addParameter("nickname", encodeNick);
				if (useDummy) {
					tRequest.addParameter("content", encodeDummy);
					tRequest.addParameter("content2", encodeTalk);
				} else {
					tRequest.addParameter("content", encodeTalk);
				}
				// A null imageName is sent as "none", but "" from loadImage is sent unchanged.
				if (imageName == null)
					tRequest.addParameter("image", "none");
				else
					tRequest.addParameter("image", imageName);
				tRequest.addParameter("photo", BasicInfo.photoName);
				tRequest.addParameter("latitude", String.valueOf(BasicInfo.latitude));
				tRequest.addParameter("longitude", String.valueOf(BasicInfo.longitude));
				// The locale parameter is added only when the English locale is active.
				if (BasicInfo.isEnglishLocale()) tRequest.addParameter("locale", String.valueOf(BasicInfo.currentLocale));

				tRequest.start();
			}
		}
	}

	/**
	 * Only permissions not yet granted are requested. For example, with CAMERA granted but storage
	 * not, flag 101 asks only for WRITE_EXTERNAL_STORAGE and returns, and the flow resumes in
	 * onRequestPermissionsResult. Below API 23, or when everything is already granted, it goes
	 * straight to the picker or the camera. Unknown flags do nothing.
	 */
	@TargetApi(23)
	public void checkPermissions(int flag) {
		if (Build.VERSION.SDK_INT >= 23) {
			int permCnt = 0;
			String[] permArray = null;
			List<String> permList = null;

			switch (flag) {
			case 100:
				permArray = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
				break;
			case 101:
				permArray = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA};
				break;
			default:
				return;
			}

			permList = new ArrayList<String>();
			for (int i = 0; i < permArray.length; i++) {
				if (checkSelfPermission(permArray[i]) != PackageManager.PERMISSION_GRANTED) {
					permList.add(permArray[i]);
					permCnt++;
				}
			}

			if (permCnt > 0) {
				permArray = new String[permList.size()];
				permArray = permList.toArray(permArray);

				requestPermissions(permArray, flag);
				return;
			}
		}
		switch (flag) {
		case 100:
			pickImage(flag);
			return;
		case 101:
			captureImage(flag);
			return;
		default:
			return;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// A touch that starts outside the focused edit box hides the keyboard and clears focus.
		// The event is still passed to super, so the touched view gets it too.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && this.contentEdit != null) {
			if (this.contentEdit.isFocused()) {
				 Rect dispatchRect = new Rect();
			     this.contentEdit.getGlobalVisibleRect(dispatchRect);

			     if (!dispatchRect.contains((int)ev.getRawX(), (int)ev.getRawY())) { 
			    	 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    	 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			    	 this.contentEdit.clearFocus();
			     }
			 }
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera's file is this result's picture only when the camera returned OK; it is used once.
		java.io.File captured = resultCode == RESULT_OK ? BasicInfo.capturedImageFile : null;
		// Cleared on every result, including failures and other request codes.
		BasicInfo.capturedImageFile = null;

		Uri imageUri = null;
		Cursor cursor;
		Bundle extras;
		
		// Both codes share one path. A camera file from an OK result wins; otherwise the Uri in
		// the returned intent is used, and a cancelled or empty result stops here.
		switch(requestCode) {
		case 100:
		case 101:
			if (captured != null)
				imageUri = Uri.fromFile(captured);
			else {
				if (resultCode != RESULT_OK || data == null) return;

				imageUri = data.getData();
			}
			if (imageUri != null) {
				try {
					this.imageView.setImageBitmap(null);
					imageView.destroyDrawingCache();
					this.imageView.setImageResource(R.drawable.no_image);
					if (this.bitmap != null) {
						this.bitmap.recycle();
						this.bitmap = null;
					}
					// A null decode shows err_photo_mem and leaves the no_image placeholder in
					// place.
					this.bitmap = BasicInfo.getGalleryImage(this, imageUri);

					if (this.bitmap == null) {
						Toast.makeText(this, getResources().getString(R.string.err_photo_mem),
								Toast.LENGTH_SHORT).show();
					}
					else {
						this.imageView.setImageBitmap(this.bitmap);

						// The file path comes from the MediaStore DATA column of the first row.
						// Unchecking the checkbox makes the new picture take over from the last
						// board photo.
						cursor = getContentResolver().query(imageUri, null, null, null, null);
						cursor.moveToFirst();
						this.picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						BasicInfo.logDebug("ActivityBoardWrite", "Gallery File: " + this.picturePath);
						this.useImageCheckBox.setChecked(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				// data is non-null here, because a null captured file with null data already
				// returned above. The picture is read from its "data" extra as a Bitmap.
				extras = data.getExtras();
				if (extras != null) {
					this.imageView.setImageBitmap(null);
					imageView.destroyDrawingCache();
					this.imageView.setImageResource(R.drawable.no_image);
					if (this.bitmap != null) {
						this.bitmap.recycle();
						this.bitmap = null;
					}
					this.bitmap = (Bitmap)extras.get("data");
					this.imageView.setImageBitmap(this.bitmap);
				}
			}
			break;
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and its layout can only be set
        // with setFeatureInt after it.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_board_write);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);
        ((TextView)findViewById(R.id.txtTitle)).setText(this.getResources().getString(R.string.boardwrite_title));

        // 닉네임 텍스트뷰 설정
        TextView nickText = (TextView)findViewById(R.id.txtBoardWriteNickName);
        int colorVal = BasicInfo.getSexColor(this, BasicInfo.userSex);
        // Under the Thai locale, the shared userAge is recomputed from the birthday before it is
        // displayed.
        if (BasicInfo.isThaiLocale())
        	BasicInfo.userAge = BasicInfo.calculateAge(BasicInfo.userBirthday);
        nickText.setText(BasicInfo.formatNameSexAge(this, BasicInfo.nickname, BasicInfo.userSex, BasicInfo.userAge));
        nickText.setTextColor(colorVal);

        this.contentEdit = (EditText)findViewById(R.id.editBoardWrite);

        ((Button)findViewById(R.id.btnBoardWritePhoto)).setOnClickListener(this.photoListener);
        ((Button)findViewById(R.id.btnBoardWriteCamera)).setOnClickListener(this.cameraListener);
        ((Button)findViewById(R.id.btnBoardWriteSend)).setOnClickListener(this.sendListener);

        responseHandler = new BoardWriteHandler(this);

        this.imageView = (FadeInNetworkImageView)findViewById(R.id.imgBoardWrite);
        this.imageView.setOnClickListener(new PicturePreviewListener(this));
        if (BasicInfo.pendingUrl != null) this.contentEdit.setText(BasicInfo.pendingUrl);

        if (BasicInfo.secureScreen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        this.useImageCheckBox = (CheckBox) findViewById(R.id.checkUseImg);
        this.useImageCheckBox.setOnClickListener(new UseImageClickListener(this));

        // The no_image drawable serves as both the default and the error image.
        this.imageView.setCornerRadius(0.0f);
        this.imageView.setDefaultImageResId(R.drawable.no_image);
        this.imageView.setErrorImageResId(R.drawable.no_image);

	    // Runs last because it uses both useImageCheckBox and imageView, which are found above.
	    loadImage(true);
    }

	@Override
	protected void onDestroy() {
		// Detached from the view before recycling, so the view never draws a recycled bitmap.
		this.imageView.setImageBitmap(null);

		if (this.bitmap != null) {
			this.bitmap.recycle();
			this.bitmap = null;
		}

		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		int successCnt = 0;

		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
				successCnt++;
		}

		// The action goes ahead only if every result is granted, and any denial does nothing. An
		// empty permissions array also counts as full success, since 0 equals 0.
		if (successCnt == permissions.length) {
			switch (requestCode) {
		case 100:
			pickImage(requestCode);
			break;
		case 101:
			captureImage(requestCode);
			break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With an empty userIndex, the screen shows the re_start message and closes.
		if (BasicInfo.userIndex.length() <= 0) {
			Toast.makeText(this, getResources().getString(R.string.re_start), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with stopTimers in onStop, so the timers run only while this screen is visible.
		MainActivity.startTimers();
	}

	@Override
	protected void onStop() {
		super.onStop();

		MainActivity.stopTimers();
	}

}
