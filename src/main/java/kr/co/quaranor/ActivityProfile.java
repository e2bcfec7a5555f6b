/*
 * Builds and runs the profile edit screen. onCreate picks one of two layouts by the Thai-version
 * flag and fills spinners, radio groups, the nickname field, the photo view and the terms section
 * from the static BasicInfo values, then wires the click and dialog listeners held in fields.
 * Spinner picks come back through onItemSelected, which rebuilds the birth-day list when year or
 * month changes and tracks the subject choice. A photo change runs from the permission request to
 * the gallery pick with request code 100, then to onActivityResult, which loads the bitmap and
 * starts an upload thread whose reply goes to responseHandler. Helpers also build device, phone
 * and input-method strings and digests.
 */
package kr.co.quaranor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.FadeInNetworkImageView;
import com.alvotec.Base64Encoder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kr.co.quaranor.love.R;
import kr.co.quaranor.util.AngEllipsizeEditText;
import kr.co.quaranor.util.AngSpinner;

public class ActivityProfile extends Activity implements AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
	Spinner			countrySpinner;
	String[]			ageOptions;
	/**
	 * Birth date state for the Thai layout. birthMonth and birthDay are spinner positions where 0
	 * is the placeholder, and minBirthYear..maxBirthYear is the year range listed.
	 */
	int				birthYear, birthMonth, birthDay, minBirthYear, maxBirthYear;
	/**
	 * Numeric code for each language spinner position, parsed from the first character of the
	 * matching language_name entry, so index i matches spinner position i.
	 */
	int[]			languageCodes;
	/**
	 * Two-letter code for each country spinner position, taken from the start of the matching
	 * country_name entry, so index i matches spinner position i.
	 */
	String[]			countryCodes;
	/**
	 * Bounds of the age spinner used outside the Thai layout. onCreate may lower minAge to 18
	 * before it builds ageOptions, so that change must come first.
	 */
	int				minAge = 20, maxAge = 99;
    OkCancelDialog     	photoPromptDialog, finishDialog, confirmDialog;
	/**
	 * Last bitmap picked from the gallery. It is recycled before a new pick replaces it.
	 */
	Bitmap			selectedPhoto;

	FadeInNetworkImageView photoView;
	SubjectEditDialog			subjectDialog;
	/**
	 * Stays -1 until the subject spinner first reports position 0 or another pick. onItemSelected
	 * uses it to tell that first report from a later user pick of the custom entry.
	 */
	int				selectedSubjectIndex = -1;
	/**
	 * Free-text intro. It is filled from BasicInfo.intro when the stored subject index is
	 * negative, and it seeds the edit dialog.
	 */
	String			subjectText = "";
    /**
     * Created in onCreate and passed to each upload thread so the upload result reaches this
     * screen.
     */
    ProfileMessageHandler			 responseHandler;

	// 레이아웃 윗놈들
	Button			changePhotoButton, subjectButton;
	RadioGroup		sexGroup;
	AngEllipsizeEditText	nicknameEdit;
	Spinner			ageSpinner;
	AngSpinner			subjectSpinner;

	// 레이아웃 태국버전
	RadioGroup		findGroup;
	Spinner			birthYearSpinner, birthMonthSpinner, birthDaySpinner;
	Spinner			heightSpinner, weightSpinner;
	Spinner			languageSpinner0, abilitySpinner0;
	Spinner			languageSpinner1, abilitySpinner1;
	Spinner			languageSpinner2, abilitySpinner2;
	/**
	 * Age range that fixes the birth-year list. With current year Y, the years run from Y-99 to
	 * Y-20.
	 */
	final int	defaultMinAge = 20, defaultMaxAge = 99;
	/**
	 * Height range. With the placeholder entry the spinner holds 220-135+2 = 87 items.
	 */
	final int	minHeight = 135, maxHeight = 220;
	/**
	 * Weight range. With the placeholder entry the spinner holds 125-35+2 = 92 items.
	 */
	final int	minWeight = 35, maxWeight = 125;

	// 아래 약관동의쪽 놈들
	CheckBox		termsCheck, termsCheck2;
	Button			termsButton, terms2Button, terms3Button;
	TextView		noticeText;
	LinearLayout	terms3Layout;

	// 연속 터치 횟수 측정
	long			lastTouchTime = 0;
	/**
	 * Number of consecutive touch-downs that each came within 500 ms of the previous one, kept by
	 * dispatchTouchEvent.
	 */
	int				touchCount = 0;

	final String getDeviceInfo()
	{
		String r;
		String manufacturer, brand, model, OSVersion;

		manufacturer = Build.MANUFACTURER;
		brand = Build.BRAND;
		model = Build.MODEL;
		OSVersion = Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
		// Joins manufacturer, brand and model, then puts the OS release and its API level in
		// brackets at the end.
		r = manufacturer + " " + brand + " " + model + " [" + OSVersion + "]";
		return r;
	}

	final String getPhoneInfo()
	{
		String r;
		TelephonyManager telManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

		// In regions without phone numbers the literal Android takes the place of the line number.
		// Both forms end with the network country ISO and the operator name in brackets.
		if (BasicInfo.isNoPhoneNumberRegion())
		{
			r = "Android [" + telManager.getNetworkCountryIso() + ":" + telManager.getNetworkOperatorName() + "]";
		}
		else
		{
			r = telManager.getLine1Number() + " [" + telManager.getNetworkCountryIso() + ":" + telManager.getNetworkOperatorName() + "]";
		}

		return r;
	}

	/**
	 * 기기 ID 로 만든 값을 인코딩한 뒤 정해진 위치에 문자를 끼워 넣는다.
	 * @return
	 */
	final String getDeviceIdHash()
	{
		String r;
		TelephonyManager phoneManager;
		byte[] digest = null;

		try
		{
			// DeviceId 그대로 알맹이로 사용하기
			phoneManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			// When BasicInfo.needsDeviceIdSuffix holds, _T is appended to the device ID before
			// digesting, so the same device yields a different digest in that mode. Any exception
			// from the telephony call or the digest leaves digest null, and the method then
			// returns null.
			if (BasicInfo.needsDeviceIdSuffix(this))
			{
				digest = BasicInfo.digestDeviceId(phoneManager.getDeviceId() + "_T");
			}
			else
			{
				digest = BasicInfo.digestDeviceId(phoneManager.getDeviceId());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			digest = null;
		}

		if (digest == null)
		{
			r = null;
		}
		else
		{
			r = Base64Encoder.encode(digest);

			// Inserts one fixed letter before each of seven offsets, all measured in the
			// unmodified Base64 text. The result is seven characters longer, and the k-th letter
			// lands at pos[k]+k, e.g. the second at 19+1 = 20. The encoded text must be at least
			// 187 characters long, or substring throws outside the try block.
			final int[] pos = { 12, 19, 48, 81, 99, 123, 187 };
			r = r.substring(0, pos[0]) + "a" + r.substring(pos[0], pos[1]) + "n" + r.substring(pos[1], pos[2]) + "g" + r.substring(pos[2], pos[3]) + "t" + r.substring(pos[3], pos[4]) + "a" + r.substring(pos[4], pos[5]) + "l" + r.substring(pos[5], pos[6]) + "k" + r.substring(pos[6], r.length());
		}

		return r;
	}

	/**
	 * 디바이스 인증없이 내가 설치했던 키보드 정보를 이용한다.
	 * @return
	 */
	final String getInputMethodHash()
	{
		String r;
		InputMethodManager imManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		InputMethodInfo imInfo;
		String wholeImString = "";
		byte[] digest = null;

		// 내가 깔려있는 키보드를 문자열로 합치고
		List<InputMethodInfo> imList = imManager.getInputMethodList();
		// Concatenates every installed input method ID, each followed by a semicolon, e.g. two
		// methods give "id1;id2;". An empty list leaves the empty string, which is still digested.
		for (int i=0, len=imList.size(); i<len; ++i)
		{
			imInfo = imList.get(i);
			wholeImString += imInfo.getId() + ";";
		}

		// A failing digest is caught and becomes a null result instead of propagating.
		try { digest = BasicInfo.digestInputMethods(wholeImString); }
		catch (Exception e) { e.printStackTrace(); digest = null; }
		if (digest == null)
		{
			r = null;
		}
		else
		{
			r = Base64Encoder.encode(digest);

			// 정해진 위치에 문자를 끼워 넣는다
			final int[] pos = { 9, 15, 41, 84, 93, 122, 181 };
			r = r.substring(0, pos[0]) + "e" + r.substring(pos[0], pos[1]) + "o" + r.substring(pos[1], pos[2]) + "q" + r.substring(pos[2], pos[3]) + "k" + r.substring(pos[3], pos[4]) + "r" + r.substring(pos[4], pos[5]) + "d" + r.substring(pos[5], pos[6]) + "i" + r.substring(pos[6], r.length());
		}

		return r;
	}

	/**
	 * Stand-in for the native method of the same name (a library this project doesn't have): joins
	 * the three values into a SHA-256 hex string. The server only stores it.
	 */
	final String makeUniqueSerialNew(String androidId, String email, String token)
	{
		try
		{
			// The three values are joined with semicolons and encoded as UTF-8 before hashing, so
			// each field's position in the input is fixed.
			byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest((androidId + ";" + email + ";" + token).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
			{
				// Masking keeps the byte in 0..255 so negative bytes still print as two hex
				// digits. The 32 digest bytes give 64 lowercase characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure returns an empty string, not null.
			return "";
		}
	}

	/**
	 * Opens the system image picker. Request code 100 is what onActivityResult checks before it
	 * loads the picked image.
	 */
	public void pickPhoto()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 100);
	}

	/**
	 * On API 23 and later, collects the storage read permission if it is not granted yet and asks
	 * for it with request code 100, leaving the picker to onRequestPermissionsResult. When the
	 * permission is already held, or below API 23 where permissions are granted at install, it
	 * opens the picker at once.
	 */
	@TargetApi(23)
	public void requestPhotoPermission(int requestKey)
	{
		if (Build.VERSION.SDK_INT >= 23)
		{
			List<String> needPermissions = new ArrayList<String>();
            boolean needPermission = false;
			String[] permissions = {
				android.Manifest.permission.READ_EXTERNAL_STORAGE
			};
			for (int i=0; i<permissions.length; ++i)
			{
				if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
				{
					needPermissions.add(permissions[i]);
					needPermission = true;
				}
			}

			if (needPermission)
			{
				String[] rPermissions = new String[needPermissions.size()];
				for (int i=0, len=needPermissions.size(); i<len; ++i)
				{
					rPermissions[i] = needPermissions.get(i);
				}

				requestPermissions(needPermissions.toArray(rPermissions), 100);
			}
			else
			{
				pickPhoto();
			}
		}
		else
		{
			pickPhoto();
		}
	}

	/**
	 * 일자 옵션을 만든다.
	 */
	public void updateDayOptions(int year, int month)
	{
		int optionCount;

		// A year or month of zero or less leaves only the placeholder entry, so no day can be
		// chosen until both are set.
		if (year <= 0 || month <= 0)
		{
			String[] dayOptions = new String[1];
			dayOptions[0] = getResources().getString(R.string.date_day_name);
			ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dayOptions);
			dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			birthDaySpinner.setAdapter(dayAdapter);
			birthDaySpinner.setSelection(0); // 항목 선택이 안 되도록
			return;
		}
		else
		{
			// 월별로 몇개인지 알아보고
			optionCount = 31;
			// February gets 29 days when the year is divisible by 400, or by 4 but not by 100, and
			// 28 otherwise. April, June, September and November get 30, and every other month
			// keeps 31.
			if (month == 2)
			{
				if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) optionCount = 29; else optionCount = 28;
			}
			else if (month == 4 || month == 6 || month == 9 || month == 11)
			{
				optionCount = 30;
			}

			// 데이터를 빌드한다
			String[] dayOptions = new String[optionCount + 1];
			dayOptions[0] = getResources().getString(R.string.date_day_name);
			for (int d1=1; d1<=optionCount; ++d1)
			{
				dayOptions[d1] = String.format(getResources().getString(R.string.date_day), d1);
			}

			// 데이터를 돌아가면서 스피너에 꽂고
			ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dayOptions);
			dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			birthDaySpinner.setAdapter(dayAdapter);

			// 선택된 항목이 없어지면 선택되도록
			if (birthDay < 0)
			{
				birthDay = 0;
			}
			else if (birthDay > optionCount)
			{
				birthDay = optionCount;
			}
			birthDaySpinner.setSelection(birthDay);
		}
	}

	void showFinishDialog(String s)
	{
		// The progress indicator is dismissed whether or not the dialog ends up shown.
		BasicInfo.dismissProgress();
		// No dialog is shown while the activity is finishing, since a dialog needs a live window.
		// finishAfterNotice is set only when one is actually shown.
		if (!isFinishing())
        {
			finishDialog = new OkCancelDialog(this);
			finishDialog.setTitle(getResources().getString(R.string.main_finish_title));
			finishDialog.setMessage(s);
			finishDialog.setCancelText("");
			finishDialog.setListener(finishDialogListener);
			finishDialog.show();
			BasicInfo.finishAfterNotice = true;
		}
	}

	public void showToast(String s)
	{
		// Null messages are skipped without showing anything.
		if (s != null && this != null)
		{
			Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN is examined. The event is still passed to super at the end, so views
		// receive every touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 터치 이벤트가 발생된 좌표가 EditText 밖이라면 숨김처리 한다.
			if (nicknameEdit != null && nicknameEdit.isFocused())
			{
				Rect outRect = new Rect();
				nicknameEdit.getGlobalVisibleRect(outRect);
	
				// A touch outside the on-screen bounds of the focused nickname field hides the
				// keyboard and drops the field's focus.
				if (!outRect.contains((int)event.getRawX(), (int)event.getRawY()))
				{
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					nicknameEdit.clearFocus();
				}
			}

			// Counts rapid taps. A down within 500 ms of the previous one increments touchCount,
			// and a slower one resets it, e.g. taps 200 ms apart give 0, 1, 2.
			if (System.currentTimeMillis() - lastTouchTime < 500)
			{
				++touchCount;
			}
			else
			{
				touchCount = 0;
			}
			lastTouchTime = System.currentTimeMillis();
			BasicInfo.logDebug("ActivityProfile", "touch : " + touchCount);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a successful result for the picker's request code 100 is handled. Cancelled picks
		// and other codes are ignored.
		if (requestCode == 100 && resultCode == RESULT_OK)
		{
			try
			{
				// The previous bitmap is recycled first, so two full images are not held at once.
				if (selectedPhoto != null)
				{
					selectedPhoto.recycle();
					selectedPhoto = null;
				}

				selectedPhoto = BasicInfo.getGalleryImage(this, intent.getData());
				// A null bitmap from the loader shows the err_photo_mem message and starts no
				// upload.
				if (selectedPhoto == null)
				{
					Toast.makeText(this, getResources().getString(R.string.err_photo_mem), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The upload runs on its own thread and posts its outcome to responseHandler,
					// while the progress indicator covers the screen.
					ImageUploadThread t = new ImageUploadThread(responseHandler, BasicInfo.imageServerUrl + "upload_profile.php", selectedPhoto);
					t.start();
					BasicInfo.showProgress(this, getResources().getString(R.string.wait_uploading_photo));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		int grantedCount = 0;

		for (int i=0; i<permissions.length; ++i)
		{
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
			{
				++grantedCount;
			}
		}

		// The picker opens only when every returned permission was granted and the request code
		// matches the one requestPhotoPermission used. With empty result arrays the count also
		// matches, at zero.
		if (grantedCount == permissions.length)
		{
			if (requestCode == 100)
			{
				pickPhoto();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
	{
		if (radioGroup.getId() == R.id.radioSex)
		{
			switch (checkedId)
			{
			case R.id.radioMan:
				break;

			case R.id.radioGirl:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, and setFeatureInt after it,
		// for the custom title to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		if (BasicInfo.isThaiVersion())
		{
			setContentView(R.layout.activity_profile_thai);
		}
		else
		{
			setContentView(R.layout.activity_profile);
		}
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);
		((TextView)findViewById(R.id.txtTitle)).setText(getResources().getString(R.string.profile_title));

		// 일부 지역은 18세부터
		if (BasicInfo.isNoPhoneNumberRegion() || BasicInfo.isUserIdRegion())
		{
			minAge = 18;
		}

		// 폼바뀌는 영역!!
		if (BasicInfo.isThaiVersion())
		{
			final GregorianCalendar gc = new GregorianCalendar();
			int tYear = gc.get(Calendar.YEAR);

			// 년 옵션 먼저 설정하고 정한다
			minBirthYear = tYear - defaultMaxAge;
			maxBirthYear = tYear - defaultMinAge;
			// A stored birthday is read as a yyyy-MM-dd prefix: the year from characters 0-3, the
			// month from 5-6 and the day from 8-9. Only the year is clamped into the listed range.
			if (BasicInfo.userBirthday != null && BasicInfo.userBirthday.length() >= 10)
			{
				birthYear = Integer.parseInt(BasicInfo.userBirthday.substring(0, 4));
				birthMonth = Integer.parseInt(BasicInfo.userBirthday.substring(5, 7));
				birthDay = Integer.parseInt(BasicInfo.userBirthday.substring(8, 10));
				if (birthYear < minBirthYear)
				{
					birthYear = minBirthYear;
				}
				else if (birthYear > maxBirthYear)
				{
					birthYear = maxBirthYear;
				}
			}
			else
			{
				// With no birthday, maxBirthYear+1 maps to position (maxBirthYear-birthYear)+1 =
				// 0, the placeholder. Month and day also start at the placeholder.
				birthYear = maxBirthYear + 1;
				birthMonth = 0;
				birthDay = 0;
			}

			// 스피너 데이터를 만들고
			String[] yearOptions = new String[maxBirthYear - minBirthYear + 2];
			yearOptions[0] = getResources().getString(R.string.date_year_name);
			for (int i=maxBirthYear; i>=minBirthYear; --i)
			{
				yearOptions[(maxBirthYear - i) + 1] = String.format(getResources().getString(R.string.date_year), i);
			}
			String[] monthOptions = getResources().getStringArray(R.array.month_name);

			// 스피너를 찾고
			birthYearSpinner = (Spinner)findViewById(R.id.spBirthYear);
			birthYearSpinner.setOnItemSelectedListener(this);
			birthMonthSpinner = (Spinner)findViewById(R.id.spBirthMonth);
			birthMonthSpinner.setOnItemSelectedListener(this);			
			birthDaySpinner = (Spinner)findViewById(R.id.spBirthDay);
			birthDaySpinner.setOnItemSelectedListener(this);

			// 스피너에 데이터를 할당한다
			ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearOptions);
			yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, monthOptions);
			monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			birthYearSpinner.setAdapter(yearAdapter);
			birthYearSpinner.setSelection((maxBirthYear - birthYear) + 1);
			birthMonthSpinner.setAdapter(monthAdapter);
			// birthMonth is used directly as a spinner position. onItemSelected reverses the same
			// mapping when it reads the month back.
			birthMonthSpinner.setSelection(birthMonth);

			// 키, 몸무게
			String[] heightOptions = new String[maxHeight - minHeight + 1 + 1];
			heightOptions[0] = getResources().getString(R.string.profile_height);
			for (int i=minHeight; i<=maxHeight; ++i)
			{
				heightOptions[i - minHeight + 1] = BasicInfo.formatHeight(i);
			}
			String[] weightOptions = new String[maxWeight - minWeight + 1 + 1];
			weightOptions[0] = getResources().getString(R.string.profile_weight);
			for (int i=minWeight; i<=maxWeight; ++i)
			{
				weightOptions[i - minWeight + 1] = BasicInfo.formatWeight(i);
			}
			heightSpinner = (Spinner)findViewById(R.id.spHeight);
			heightSpinner.setOnItemSelectedListener(this);
			weightSpinner = (Spinner)findViewById(R.id.spWeight);
			weightSpinner.setOnItemSelectedListener(this);

			final ArrayAdapter<String> heightAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, heightOptions);
			heightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			final ArrayAdapter<String> weightAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, weightOptions);
			weightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Position is value - min + 1, clamped to 0..86, e.g. a height of 170 gives 36. A
			// stored 0 gives a negative value and clamps to 0, the placeholder.
			int height = BasicInfo.height - minHeight + 1;
			if (height < 0)
			{
				height = 0;
			}
			else if (height > maxHeight - minHeight + 1)
			{
				height = maxHeight - minHeight + 1;
			}
			// Same mapping for weight, clamped to 0..91, e.g. 60 gives 26 and anything above 125
			// gives 91.
			int weight = BasicInfo.weight - minWeight + 1;
			if (weight < 0)
			{
				weight = 0;
			}
			else if (weight > maxWeight - minWeight + 1)
			{
				weight = maxWeight - minWeight + 1;
			}
			heightSpinner.setAdapter(heightAdapter);
			heightSpinner.setSelection(height);
			weightSpinner.setAdapter(weightAdapter);
			weightSpinner.setSelection(weight);

			// 외국어 능력 옵션
			String[] languageData = getResources().getStringArray(R.array.language_name);
			String[] languageOptions = new String[languageData.length];
			languageCodes = new int[languageData.length];
			for (int i=0; i<languageData.length; ++i)
			{
				// Each language_name entry starts with a one-digit code followed by its label. A
				// non-digit first character makes parseInt throw.
				languageOptions[i] = languageData[i].substring(1);
				languageCodes[i] = Integer.parseInt(languageData[i].substring(0, 1));
			}
			String[] languageAbilities = getResources().getStringArray(R.array.language_ability);

			languageSpinner0 = (Spinner)findViewById(R.id.spLanguage_0);
			languageSpinner0.setOnItemSelectedListener(this);
			abilitySpinner0 = (Spinner)findViewById(R.id.spAbility_0);
			abilitySpinner0.setOnItemSelectedListener(this);
			languageSpinner1 = (Spinner)findViewById(R.id.spLanguage_1);
			languageSpinner1.setOnItemSelectedListener(this);
			abilitySpinner1 = (Spinner)findViewById(R.id.spAbility_1);
			abilitySpinner1.setOnItemSelectedListener(this);
			languageSpinner2 = (Spinner)findViewById(R.id.spLanguage_2);
			languageSpinner2.setOnItemSelectedListener(this);
			abilitySpinner2 = (Spinner)findViewById(R.id.spAbility_2);
			abilitySpinner2.setOnItemSelectedListener(this);

			final ArrayAdapter<String> languageAdapter0 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languageOptions);
			languageAdapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			final ArrayAdapter<String> abilityAdapter0 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languageAbilities);
			abilityAdapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			final ArrayAdapter<String> languageAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languageOptions);
			languageAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			final ArrayAdapter<String> abilityAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languageAbilities);
			abilityAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			final ArrayAdapter<String> languageAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languageOptions);
			languageAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			final ArrayAdapter<String> abilityAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, languageAbilities);
			abilityAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			int language0Index = 0, ability0Index = 0;
			int language1Index = 0, ability1Index = 0;
			int language2Index = 0, ability2Index = 0;
			// 외국어 능력 값은 두 자리씩 (언어코드, 능력) 으로 해석한다
			int languageAbility = BasicInfo.languageAbility;
			// A zero value preselects the entry coded 2 in slot 0 and the entry coded 1 in slot 1.
			// A negative value takes neither branch, so every slot stays at position 0.
			if (languageAbility == 0)
			{
				for (int i=0; i<languageCodes.length; ++i)
				{
					if (languageCodes[i] == 1)
					{
						language1Index = i;
					}
					else if (languageCodes[i] == 2)
					{
						language0Index = i;
					}
				}
			}
			else
			{
				// 값이 아직 없다면 기본값은 0으로 해서 줄것임으로 빨리 빠져나옴
				if (languageAbility > 0)
				{
					// Pairs are read from the lowest digits up. The units digit is the ability,
					// the tens digit is the language code, and then the value drops two digits.
					// E.g. 2315 gives slot 0 language 1 with ability 5, then 23 gives slot 1
					// language 2 with ability 3, then 0 stops. A pair with a zero digit, or a code
					// not in languageCodes, leaves its slot at position 0.
					int ability, language;
					ability = languageAbility % 10;
					language = (languageAbility / 10) % 10;
					languageAbility = languageAbility / 100;
					if (language > 0 && ability > 0)
					{
						for (int i=0; i<languageCodes.length; ++i)
						{
							if (languageCodes[i] == language)
							{
								language0Index = i;
								// The ability digit is used directly as the ability spinner
								// position.
								ability0Index = ability;
								break;
							}
						}
					}

					if (languageAbility > 0)
					{
						ability = languageAbility % 10;
						language = (languageAbility / 10) % 10;
						languageAbility = languageAbility / 100;
						if (language > 0 && ability > 0)
						{
							for (int i=0; i<languageCodes.length; ++i)
							{
								if (languageCodes[i] == language)
								{
									language1Index = i;
									ability1Index = ability;
									break;
								}
							}
						}
					}

					if (languageAbility > 0)
					{
						ability = languageAbility % 10;
						language = (languageAbility / 10) % 10;
						languageAbility = languageAbility / 100;
						if (language > 0 && ability > 0)
						{
							for (int i=0; i<languageCodes.length; ++i)
							{
								if (languageCodes[i] == language)
								{
									language2Index = i;
									ability2Index = ability;
									break;
								}
							}
						}
					}
				}
			}

			languageSpinner0.setAdapter(languageAdapter0);
			languageSpinner0.setSelection(language0Index);
			abilitySpinner0.setAdapter(abilityAdapter0);
			abilitySpinner0.setSelection(ability0Index);
			languageSpinner1.setAdapter(languageAdapter1);
			languageSpinner1.setSelection(language1Index);
			abilitySpinner1.setAdapter(abilityAdapter1);
			abilitySpinner1.setSelection(ability1Index);
			languageSpinner2.setAdapter(languageAdapter2);
			languageSpinner2.setSelection(language2Index);
			abilitySpinner2.setAdapter(abilityAdapter2);
			abilitySpinner2.setSelection(ability2Index);
			
			// 국적 옵션
			String[] countryData = getResources().getStringArray(R.array.country_name);
			String[] countryOptions = new String[countryData.length];
			countryCodes = new String[countryData.length];
			for (int i=0; i<countryData.length; ++i)
			{
				// Each entry holds a two-letter code, one separator character and then the label,
				// hence substring(3) for the label.
				countryOptions[i] = countryData[i].substring(3);
				countryCodes[i] = countryData[i].substring(0, 2);
			}

			countrySpinner = (Spinner)findViewById(R.id.spCountry);
			countrySpinner.setOnItemSelectedListener(this);
			final ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryOptions);
			countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Falls back to position 0 when no code is stored or no entry matches.
			int country = 0;
			if (!BasicInfo.countryCode.equals(""))
			{
				for (int i=0; i<countryData.length; ++i)
				{
					if (BasicInfo.countryCode.equals(countryCodes[i]))
					{
						country = i;
						break;
					}
				}				
			}

			countrySpinner.setAdapter(countryAdapter);
			countrySpinner.setSelection(country);
			
			// 찾는 성별
			findGroup = (RadioGroup)findViewById(R.id.radioFind);
			findGroup.setOnCheckedChangeListener(this);
			
			// findSex values 0, 1 and 2 check the three choices. Any other value clears the group
			// with check(-1).
			if (BasicInfo.findSex == 0)
			{
				findGroup.check(R.id.radioFindMan);
			}
			else if (BasicInfo.findSex == 1)
			{
				findGroup.check(R.id.radioFindGirl);
			}
			else if (BasicInfo.findSex == 2)
			{
				findGroup.check(R.id.radioFindLb);
			}
			else
			{
				findGroup.check(-1);
			}
		}
		else
		{
			// Outside the Thai layout the age list runs from minAge to maxAge, so the position is
			// age - minAge, e.g. 25 with minAge 18 gives 7.
			ageOptions = new String[maxAge - minAge + 1];
			for (int i=minAge; i<=maxAge; ++i)
			{
				ageOptions[i - minAge] = String.format(getResources().getString(R.string.profile_years_old), i);
			}

			ageSpinner = (Spinner)findViewById(R.id.spAge);
			ageSpinner.setOnItemSelectedListener(this);
			final ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ageOptions);
			ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			ageSpinner.setAdapter(ageAdapter);
			ageSpinner.setSelection(BasicInfo.userAge - minAge);

			changePhotoButton = (Button)findViewById(R.id.btnChangeImg);
			changePhotoButton.setOnClickListener(imageClickListener);
			// Photo changing is hidden while no userIndex is stored.
			if (BasicInfo.userIndex.length() <= 0)
			{
				changePhotoButton.setVisibility(View.GONE);
			}
		}

		subjectButton = (Button)findViewById(R.id.btnSubject);
		subjectButton.setOnClickListener(new ProfileSpinnerClickListener(this));

		final String[] subjects = getResources().getStringArray(R.array.play_subject);
		subjectSpinner = (AngSpinner)findViewById(R.id.spSubject);
		final ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subjects);
		subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		subjectSpinner.setAdapter(subjectAdapter);
		// Spinner position 0 is the custom-text entry. A stored subjectIndex i therefore shows at
		// i+1, and -1 shows the custom entry.
		subjectSpinner.setSelection(BasicInfo.subjectIndex + 1);
		subjectSpinner.setOnItemSelectedListener(this);

		// A negative index means the intro is free text. It is shown on the button and kept for
		// the edit dialog.
		if (BasicInfo.subjectIndex < 0)
		{
			subjectText = BasicInfo.intro;
			subjectButton.setText(subjectText);
		}
		else
		{
			subjectText = "";
		}

		sexGroup = (RadioGroup)findViewById(R.id.radioSex);
		sexGroup.setOnCheckedChangeListener(this);

		if (BasicInfo.userSex == 0)
		{
			sexGroup.check(R.id.radioMan);
		}
		else if (BasicInfo.userSex == 1)
		{
			sexGroup.check(R.id.radioGirl);
		}
		else if (BasicInfo.userSex == 2 && BasicInfo.isThaiVersion())
		{
			sexGroup.check(R.id.radioLb);
		}
		else
		{
			sexGroup.check(-1);
		}

			// 12자까지만 입력되게 하고 넘치는 부분은 ... 이 되도록
			nicknameEdit = (AngEllipsizeEditText)findViewById(R.id.editNickName);
			// Only in these region kinds is the 12-character length filter applied. Elsewhere the
			// field has no length filter from this code.
			if (BasicInfo.isNoPhoneNumberRegion() || BasicInfo.isUserIdRegion() || BasicInfo.isShortNicknameRegion())
			{
				InputFilter[] filters = new InputFilter[1];
				filters[0] = new InputFilter.LengthFilter(12);
				nicknameEdit.setFilters(filters);
			}

			// A nickname is filled in only for a stored member. An empty nickname or the literal
			// none leaves the field empty.
			if (BasicInfo.userIndex.length() > 0 && BasicInfo.nickname.length() > 0 && !BasicInfo.nickname.equals("none"))
			{
				nicknameEdit.setText(BasicInfo.nickname);
			}
			else
			{
				nicknameEdit.setText("");
			}

			LinearLayout layoutProfileUserId = (LinearLayout)findViewById(R.id.layoutProfileUserId);
			// The member number appears only in the two id-based region kinds. userId must parse
			// as a long before the formatter runs.
			if ((BasicInfo.isNoPhoneNumberRegion() || BasicInfo.isUserIdRegion()) && BasicInfo.userId != null && BasicInfo.userId.length() > 0)
			{
				layoutProfileUserId.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.txtProfileUserId)).setText(BasicInfo.userIdFormat.format(Long.parseLong(BasicInfo.userId)));
			}
			else
			{
				layoutProfileUserId.setVisibility(View.GONE);
			}

			((Button)findViewById(R.id.btnSave)).setOnClickListener(saveClickListener);

		// Created after the views exist, and handed to each upload thread started from
		// onActivityResult.
		responseHandler = new ProfileMessageHandler(this);
		photoView = (FadeInNetworkImageView)findViewById(R.id.imgProfile);
		photoView.setCornerRadius(0);
		// The value none marks that no photo is stored. The view then gets a per-layout default
		// image and a null URL. Otherwise the image under mids/ is fetched through the shared
		// loader.
		if (BasicInfo.photoName.equals("none"))
		{
			if (BasicInfo.isThaiVersion())
			{
				photoView.setDefaultImageResId(R.drawable.icon_add);
			}
			else
			{
				photoView.setDefaultImageResId(R.drawable.no_image);
			}
			photoView.setImageUrl(null, null);
		}
		else
		{
			photoView.setImageUrl(BasicInfo.imageServerUrl + "mids/" + BasicInfo.photoName, BasicInfo.imageLoader);
		}

		termsCheck = (CheckBox)findViewById(R.id.chkTerms);
		termsCheck.setOnCheckedChangeListener(this);
		termsCheck2 = (CheckBox)findViewById(R.id.chkTerms2);
		termsCheck2.setOnCheckedChangeListener(this);
		// 약관은 체크되지 않은 상태로 시작
		termsCheck.setChecked(false);
		termsCheck2.setChecked(false);
		termsButton = (Button)findViewById(R.id.btnTerms);
		termsButton.setOnClickListener(termsClickListener);
		terms2Button = (Button)findViewById(R.id.btnTerms2);
		terms2Button.setOnClickListener(termsClickListener);
		terms3Button = (Button)findViewById(R.id.btnTerms3);
		terms3Button.setOnClickListener(termsClickListener);

		noticeText = (TextView)findViewById(R.id.txtProfileNotice);
		terms3Layout = (LinearLayout)findViewById(R.id.lnTerms3);
		// The third terms row starts hidden. It is shown only for new members outside the two
		// id-based region kinds, when hasThirdTerms holds.
		terms3Layout.setVisibility(View.GONE);

		// A stored userIndex means an existing member. They see the notice instead of the terms
		// checkboxes.
		if (BasicInfo.userIndex.length() > 0)
		{
			termsCheck.setVisibility(View.GONE);
			termsButton.setVisibility(View.GONE);
			termsCheck2.setVisibility(View.GONE);
			terms2Button.setVisibility(View.GONE);
			noticeText.setVisibility(View.VISIBLE);
		}
		else
		{
			termsCheck.setVisibility(View.VISIBLE);
			termsButton.setVisibility(View.VISIBLE);

			if (BasicInfo.isNoPhoneNumberRegion() || BasicInfo.isUserIdRegion())
			{
				termsCheck2.setVisibility(View.GONE);
				terms2Button.setVisibility(View.GONE);
			}
			else
			{
				termsCheck2.setVisibility(View.VISIBLE);
				terms2Button.setVisibility(View.VISIBLE);

				if (BasicInfo.hasThirdTerms())
				{
					terms3Layout.setVisibility(View.VISIBLE);
				}
			}
			noticeText.setVisibility(View.GONE);
		}


		photoView.setOnClickListener(new ProfilePhotoTouchListener(this));

		photoView.setOnLongClickListener(new ProfilePhotoLongClickListener(this));

		// FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
		if (BasicInfo.secureScreen)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long l)
	{
		// 태국 버전인 경우
		if (BasicInfo.isThaiVersion())
		{
			// A year or month change rebuilds the day list. Year position p maps back to
			// maxBirthYear-p+1, and the month position is the month number. If either spinner is
			// at the placeholder, the day list is reset to the placeholder alone.
			if (parent.getId() == R.id.spBirthYear || parent.getId() == R.id.spBirthMonth)
			{
				int yearIndex = birthYearSpinner.getSelectedItemPosition();
				int monthIndex = birthMonthSpinner.getSelectedItemPosition();
				if (yearIndex > 0 && monthIndex > 0)
				{
					updateDayOptions(maxBirthYear - yearIndex + 1, monthIndex);
				}
				else
				{
					updateDayOptions(0, 0);
				}
			}
			else if (parent.getId() == R.id.spBirthDay)
			{
				// Picking the placeholder does not clear the remembered day, so updateDayOptions
				// can restore it after a later year or month change.
				if (position > 0)
				{
					birthDay = position;
				}
			}
		}


		// While selectedSubjectIndex is still -1, a report of position 0 only sets it to 0. After
		// that, picking position 0 opens the editor seeded with subjectText, and any other
		// position copies that subject onto the button.
		if (parent.getId() == R.id.spSubject)
        {
				int index = subjectSpinner.getSelectedItemPosition();
            // 0번째 항목은 직접 입력 창을 띄운다
				if (index > 0)
				{
					final String[] s = getResources().getStringArray(R.array.play_subject);
					subjectButton.setText(s[index]);
					selectedSubjectIndex = index;
				}
				else if (selectedSubjectIndex >= 0)
				{
					subjectDialog = new SubjectEditDialog(this, subjectText);
					subjectDialog.setListener(subjectDialogListener);
					subjectDialog.show();
				}
				else
				{
					selectedSubjectIndex = 0;
				}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
		Toast.makeText(this, "Subject Not Selected", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Without httpsMainUrl, which server_info sets, the screen cannot work, so it closes.
		if (BasicInfo.httpsMainUrl.length() <= 0)
		{
			Toast.makeText(this, getResources().getString(R.string.re_start), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// The shared timers run only while this screen is visible: they start in onStart and stop
		// in onStop.
		MainActivity.startTimers();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		MainActivity.stopTimers();
	}

	/**
	 * These listener fields are initialized during construction, before onCreate runs, so they
	 * already exist when onCreate attaches them. Each one is given this activity.
	 */
	private View.OnClickListener imageClickListener = new ProfilePhotoClickListener(this);

	private View.OnClickListener saveClickListener = new ProfileSaveClickListener(this);

	private View.OnClickListener termsClickListener = new ProfileTermsClickListener(this);

	DialogButtonListener photoDialogListener = new ProfilePhotoDeleteDialogListener(this);

	private DialogButtonListener finishDialogListener = new ProfileDialogDismissListener(this);

	DialogButtonListener photoPromptListener = new ProfileAlbumDialogListener(this);

	private DialogButtonListener subjectDialogListener = new ProfileSubjectDialogListener(this);

}
