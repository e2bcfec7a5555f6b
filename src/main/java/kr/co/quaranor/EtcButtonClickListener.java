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
			Intent intent = new Intent(etc.getActivity(), ActivityWebView.class);
			intent.putExtra("title", "\uacf5\uc9c0\uc0ac\ud56d");
			intent.putExtra("url", "http://board.example/xe/notice");
			etc.startActivity(intent);
			break;
		case R.id.btnBilling:
			// Billing
			Intent intent2;
			if (BasicInfo.isJapaneseLocale()) {
				intent2 = new Intent(etc.getActivity(), ActivityBillingList.class);
			} else {
				intent2 = new Intent(etc.getActivity(), ActivityBilling.class);
				intent2.putExtra("type", 0);
			}
			etc.startActivity(intent2);
			break;
		case R.id.btnMsgMulti:
			// Multi message
			Intent intent3 = new Intent(etc.getActivity(), ActivityMsgMulti.class);
			etc.startActivity(intent3);
			break;
		case R.id.btnProfile:
			// Profile
			Intent intent4 = new Intent(etc.getActivity(), ActivityProfile.class);
			etc.startActivity(intent4);
			break;
		case R.id.btnAlbum:
			// Album
			if (BasicInfo.isThaiLocale()) {
				BasicInfo.userAge = BasicInfo.calculateAge(BasicInfo.userBirthday);
			}
			Intent intent5 = new Intent(v.getContext(), ActivityAlbum.class);
			intent5.putExtra("user_index", BasicInfo.userIndex);
			intent5.putExtra("nick_name", BasicInfo.nickname);
			intent5.putExtra("user_sex", BasicInfo.userSex);
			intent5.putExtra("user_age", BasicInfo.userAge);
			intent5.putExtra("photo_name", BasicInfo.photoName);
			etc.startActivity(intent5);
			break;
		case R.id.btnSetting:
			// Settings
			Intent intent6 = new Intent(etc.getActivity(), ActivitySetting.class);
			etc.startActivityForResult(intent6, 100);
			break;
		}
	}

}
