/*
 * Settings screen that mirrors the static preference flags held in BasicInfo into checkboxes and
 * writes each change back through ChatDatabaseHelper. onCreate builds the locale spinner list,
 * with an automatic entry followed by one display name per supported locale, makes this activity
 * the listener of every checkbox, and then loads the current flag values into the boxes. Each
 * checkbox change goes through onCheckedChanged. That method updates the flag, saves it only when
 * its value differs, and then calls updateCheckBoxStates so the dependent boxes are enabled or
 * greyed to match. Locale choices are handled by a separate LocaleSpinnerListener, not by this
 * class's own spinner callbacks.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.quaranor.love.R;

public class ActivitySetting extends Activity implements AdapterView.OnItemSelectedListener,
	CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * These boxes are assigned in onCreate and each one mirrors one BasicInfo flag. They must
	 * exist before updateCheckBoxStates or onCheckedChanged runs.
	 */
	CheckBox checkNotification;
	CheckBox checkSound;
	CheckBox checkVibration;
	CheckBox checkNotiPopup;
	CheckBox checkNormalPopup;
	CheckBox checkLockPopup;
	CheckBox checkPreview;
	CheckBox checkSendEnter;
	CheckBox checkTranslate;

	Spinner spinnerLocale;
	/**
	 * Holds langList. Position 0 is the automatic entry, and position i + 1 is
	 * supportedLocales[i].
	 */
	ArrayAdapter localeAdapter;

	/**
	 * Recomputes the enabled state and text colour of the boxes that depend on other flags,
	 * reading only BasicInfo. It must therefore run after the flags are updated. It changes
	 * whether a box can be toggled, not whether it is checked.
	 */
	private void updateCheckBoxStates() {
		int onColor = getResources().getColor(R.color.color_text_normal);
		int offColor = getResources().getColor(R.color.color_text_light);
		int nColor;
		if( BasicInfo.notificationEnabled ) nColor = onColor;
		else nColor = offColor;

		// Sound, vibration, notification popup and lock popup all follow the master notification
		// flag. The normal popup box is not tied to it.
		checkSound.setEnabled(BasicInfo.notificationEnabled);
		checkVibration.setEnabled(BasicInfo.notificationEnabled);
		checkNotiPopup.setEnabled(BasicInfo.notificationEnabled);
		checkLockPopup.setEnabled(BasicInfo.notificationEnabled);
		checkSound.setTextColor(nColor);
		checkVibration.setTextColor(nColor);
		checkNotiPopup.setTextColor(nColor);
		checkLockPopup.setTextColor(nColor);

		// 대화내용 보기.
		if( BasicInfo.notificationEnabled && (BasicInfo.notiPopupEnabled || BasicInfo.lockPopupEnabled) || BasicInfo.normalPopupEnabled ) {
			// Because && binds tighter than ||, preview is enabled when notifications are on
			// together with the notification or lock popup, or when the normal popup is on even
			// with notifications off. For example, notifications off with the normal popup on
			// still enables preview.
			checkPreview.setEnabled(true);
			checkPreview.setTextColor(onColor);
		}
		else {
			checkPreview.setEnabled(false);
			checkPreview.setTextColor(offColor);
		}
	}

	// CheckBox의 OnCheckedChangeListener에 대한 메소드
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		// 값이 변한 경우에만 DB를 업데이트하도록 한다.
		ChatDatabaseHelper db = new ChatDatabaseHelper(this);

		// onCreate registers this listener before it calls setChecked, so loading the initial
		// values can also arrive here. The comparison in each case turns those calls into no-ops
		// for the database. A helper is opened on every event, even when nothing is saved.
		switch( btn.getId() ) {
		case R.id.chkSettingNotification:
			if( BasicInfo.notificationEnabled != isChecked ) {
				BasicInfo.notificationEnabled = isChecked;
				db.saveNotificationEnabled();
			}
			break;

		case R.id.chkSettingSound:
			if( BasicInfo.soundEnabled != isChecked ) {
				BasicInfo.soundEnabled = isChecked;
				db.saveSoundEnabled();
			}
			break;

		case R.id.chkSettingVibration:
			if( BasicInfo.vibrationEnabled != isChecked ) {
				BasicInfo.vibrationEnabled = isChecked;
				db.saveVibrationEnabled();
			}
			break;

		case R.id.chkSettingNotiPopup:
			if( BasicInfo.notiPopupEnabled != isChecked ) {
				BasicInfo.notiPopupEnabled = isChecked;
				db.saveNotiPopupEnabled();
			}
			break;

		case R.id.chkSettingNormalPopup:
			if( BasicInfo.normalPopupEnabled != isChecked ) {
				BasicInfo.normalPopupEnabled = isChecked;
				db.saveNormalPopupEnabled();
			}
			break;

		case R.id.chkSettingLockPopup:
			if( BasicInfo.lockPopupEnabled != isChecked ) {
				BasicInfo.lockPopupEnabled = isChecked;
				db.saveLockPopupEnabled();
			}
			break;

		case R.id.chkSettingPreview:
			if( BasicInfo.previewEnabled != isChecked ) {
				BasicInfo.previewEnabled = isChecked;
				db.savePreviewEnabled();
			}
			break;

		case R.id.chkSettingSendEnter:
			if( BasicInfo.sendWithEnter != isChecked ) {
				BasicInfo.sendWithEnter = isChecked;
				db.saveSendWithEnter();
			}
			break;

		case R.id.chkSettingTranslate:
			if( BasicInfo.translateEnabled != isChecked ) {
				BasicInfo.translateEnabled = isChecked;
				db.saveTranslateEnabled();
			}
			break;
		}

		// The helper is closed before the UI refresh, so no database handle outlives this call.
		db.close();
		// Runs even when nothing was saved. For example, unchecking notification greys out sound,
		// vibration and both notification-linked popups at once.
		updateCheckBoxStates();
	}

	// RadioGroup의 OnCheckedChangeListener에 대한 메소드
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId){
	
	}

	// Spinner.OnItemSelectedListener에 대한 메소드
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		// The locale spinner is given a LocaleSpinnerListener in onCreate instead of this
		// activity, so the spinner does not call these empty callbacks.
		;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView. setFeatureInt after it then
		// installs the shared ang_title layout as the title bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_setting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);

		// 커스텀 타이틀의 제목글자 설정
		TextView titleText = (TextView) findViewById(R.id.txtTitle);
		titleText.setText(getResources().getString(R.string.setting_title));

		List<String> langList = new ArrayList<String>();
		Resources res = getResources();

		// The automatic entry sits at position 0, which shifts every real locale up by one in the
		// spinner.
		langList.add(res.getString(R.string.setting_locale_auto));
		for( int i = 0; i < BasicInfo.supportedLocales.length; i++ ) {
			// An unparsable locale still gets an "Error" row, so spinner positions stay aligned
			// with supportedLocales indexes.
			Locale locale = BasicInfo.parseLocale(BasicInfo.supportedLocales[i]);
			if( locale == null ) {
				langList.add("Error");	// The locale is invalid.
			}
			else {
				// Each language is named in its own language, so every user can find theirs
				// whatever the current UI locale is.
				String name = locale.getDisplayLanguage(locale);
				langList.add(name);
			}
		}

		// 언어 선택 Spinner.
		spinnerLocale = (Spinner) findViewById(R.id.spSettingLocale);

		// Spinner의 Item 선택 Listener를 등록한다. (선택 결과 수신)
		spinnerLocale.setOnItemSelectedListener(new LocaleSpinnerListener(this));

		localeAdapter = new ArrayAdapter(this,
			android.R.layout.simple_spinner_item, langList);

		localeAdapter.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
		spinnerLocale.setAdapter(localeAdapter);
		// The + 1 skips the automatic entry. For example, a locale index of 2 selects spinner
		// position 3, and a result of -1 would land on the automatic entry at 0.
		spinnerLocale.setSelection(BasicInfo.findLocaleIndex() + 1);

		// 알림 설정 CheckBox.
		checkNotification = (CheckBox) findViewById(R.id.chkSettingNotification);
		// Listeners are attached before the setChecked calls below, so those calls may pass
		// through onCheckedChanged.
		checkNotification.setOnCheckedChangeListener(this);

		checkSound = (CheckBox) findViewById(R.id.chkSettingSound);
		checkSound.setOnCheckedChangeListener(this);
	
		checkVibration = (CheckBox) findViewById(R.id.chkSettingVibration);
		checkVibration.setOnCheckedChangeListener(this);

		checkNotiPopup = (CheckBox) findViewById(R.id.chkSettingNotiPopup);
		checkNotiPopup.setOnCheckedChangeListener(this);

		checkNormalPopup = (CheckBox) findViewById(R.id.chkSettingNormalPopup);
		checkNormalPopup.setOnCheckedChangeListener(this);

		checkLockPopup = (CheckBox) findViewById(R.id.chkSettingLockPopup);
		checkLockPopup.setOnCheckedChangeListener(this);

		checkPreview = (CheckBox) findViewById(R.id.chkSettingPreview);
		checkPreview.setOnCheckedChangeListener(this);

		checkSendEnter = (CheckBox) findViewById(R.id.chkSettingSendEnter);
		checkSendEnter.setOnCheckedChangeListener(this);

		checkTranslate = (CheckBox) findViewById(R.id.chkSettingTranslate);
		checkTranslate.setOnCheckedChangeListener(this);

		// These calls fire the listener only where a box's state actually changes. Matching flag
		// values then prevent any database write.
		checkNotification.setChecked(BasicInfo.notificationEnabled);
		checkSound.setChecked(BasicInfo.soundEnabled);
		checkVibration.setChecked(BasicInfo.vibrationEnabled);
		checkNotiPopup.setChecked(BasicInfo.notiPopupEnabled);
		checkNormalPopup.setChecked(BasicInfo.normalPopupEnabled);
		checkLockPopup.setChecked(BasicInfo.lockPopupEnabled);
		checkPreview.setChecked(BasicInfo.previewEnabled);
		checkSendEnter.setChecked(BasicInfo.sendWithEnter);
		checkTranslate.setChecked(BasicInfo.translateEnabled);

		// Needed because setChecked calls that leave a box unchanged never reach onCheckedChanged,
		// so the dependent boxes' enabled state would otherwise not be set.
		updateCheckBoxStates();

		// The locale row appears only when localeSettingVisible is true.
		if( !BasicInfo.localeSettingVisible ) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layoutSettingLocale);
			layout.setVisibility(View.GONE);
		}

		// The translate row is hidden in every case, while its checkbox is still loaded and
		// listened to above.
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.layoutSettingTranslate);
		layout2.setVisibility(View.GONE);
		if( BasicInfo.secureScreen ) {
			// FLAG_SECURE stops screenshots and non-secure displays from showing this window.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	protected void onStart() {
		super.onStart();

		// The shared MainActivity timers run only while this screen is started. They are started
		// here and stopped again in onStop.
		MainActivity.startTimers();
	}

	protected void onStop() {
		super.onStop();

		MainActivity.stopTimers();
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
