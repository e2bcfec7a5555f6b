/*
 * Routes presses on EtcFragment's buttons to other screens by view id. Most buttons just start an
 * activity. Billing picks its screen by locale, album passes the user's profile fields as extras,
 * and settings is started for a result so EtcFragment can refresh when it returns.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

class EtcButtonClickListener implements View.OnClickListener {
	final EtcFragment etc;
	
	EtcButtonClickListener(EtcFragment that) {
		etc = that;
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.btnHelp:
			// Help
			Intent helpIntent = new Intent(etc.getActivity(), ActivityHelp.class);
			etc.startActivity(helpIntent);
			break;
		case R.id.btnNotice:
			// Notice
			Intent noticeIntent = new Intent(etc.getActivity(), ActivityWebView.class);
			noticeIntent.putExtra("title", "\uacf5\uc9c0\uc0ac\ud56d");
			noticeIntent.putExtra("url", "http://board.example/xe/notice");
			etc.startActivity(noticeIntent);
			break;
		case R.id.btnBilling:
			// Billing
			Intent billingIntent;
			// Japanese locale opens ActivityBillingList. Every other locale opens ActivityBilling
			// with type 0, whereas EtcFragment.handleFreePoint opens it with type 1.
			if (BasicInfo.isJapaneseLocale()) {
				billingIntent = new Intent(etc.getActivity(), ActivityBillingList.class);
			} else {
				billingIntent = new Intent(etc.getActivity(), ActivityBilling.class);
				billingIntent.putExtra("type", 0);
			}
			etc.startActivity(billingIntent);
			break;
		case R.id.btnMsgMulti:
			// Multi message
			Intent msgMultiIntent = new Intent(etc.getActivity(), ActivityMsgMulti.class);
			etc.startActivity(msgMultiIntent);
			break;
		case R.id.btnProfile:
			// Profile
			Intent profileIntent = new Intent(etc.getActivity(), ActivityProfile.class);
			etc.startActivity(profileIntent);
			break;
		case R.id.btnAlbum:
			// Album
			if (BasicInfo.isThaiLocale()) {
				// For Thai locale, userAge is recomputed from userBirthday before it is put into
				// the extras, so the album gets the freshly derived value.
				BasicInfo.userAge = BasicInfo.calculateAge(BasicInfo.userBirthday);
			}
			Intent albumIntent = new Intent(v.getContext(), ActivityAlbum.class);
			albumIntent.putExtra("user_index", BasicInfo.userIndex);
			albumIntent.putExtra("nick_name", BasicInfo.nickname);
			albumIntent.putExtra("user_sex", BasicInfo.userSex);
			albumIntent.putExtra("user_age", BasicInfo.userAge);
			albumIntent.putExtra("photo_name", BasicInfo.photoName);
			etc.startActivity(albumIntent);
			break;
		case R.id.btnSetting:
			// Settings
			Intent settingIntent = new Intent(etc.getActivity(), ActivitySetting.class);
			// Request code 100 is the one EtcFragment.onActivityResult checks; changing either
			// side stops the refresh after settings.
			etc.startActivityForResult(settingIntent, 100);
			break;
		}
	}

}
