package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class HelpHandler extends Handler {

	final ActivityHelp activity;
	
	public HelpHandler(ActivityHelp activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		if (activity.isFinishing()) return;
		
		BasicInfo.dismissProgress();

		// 받은 메시지로부터 커맨드를 얻는다.
		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");

		// 커맨드가 없는 경우 종료
		if (strCmd.length() == 0) return;
		
		BasicInfo.logDebug("ActivityHelp", "strCmd: '" + strCmd + "'");
		
		// Local account state is cleared only after the server answers "withdraw".
		if (strCmd.equals("withdraw")) {
			// 회원탈퇴 처리 후 Db 삭제
			activity.showToast(activity.getResources().getString(R.string.withdraw_ok));

			// 회원 정보 초기화
			BasicInfo.userIndex = "";
			BasicInfo.userPassword = "";
			BasicInfo.uniqueId = "";

			// Reset values: sex -1, age 20, subject index -1, photoName "none", and empty
			// strings elsewhere.
			BasicInfo.userSex = -1;
			BasicInfo.userAge = 20;
			BasicInfo.userBirthday = "";

			BasicInfo.subjectIndex = -1;
			BasicInfo.intro = "";
			BasicInfo.photoName = "none";
			BasicInfo.userId = "";

			// 로컬 데이터베이스 삭제
			ChatDatabaseHelper dbHelper = new ChatDatabaseHelper(
					activity.getBaseContext());
			// saveUniqueId runs on the same helper before all messages are deleted.
			dbHelper.saveUniqueId();
			dbHelper.deleteAllMessages();
			dbHelper.close();

			// 이미지 파일 삭제
			String[] files = activity.getBaseContext().fileList();
			for (int i = 0; i < files.length; i++) {
				// Only app-private files starting with "msgimg_" are deleted. The length check
				// keeps substring from throwing on shorter names.
				if (files[i].length() >= "msgimg_".length()
						&& files[i].substring(0, "msgimg_".length()).equals(
								"msgimg_")) {
					activity.getBaseContext().deleteFile(files[i]);
				}
			}

			// 탈퇴된 새로운 정보를 적용시킨다.
			BasicInfo.userChanged = true;

			// 액티비티를 끝낸다.
			activity.finish();
			
			return;
		} else if (strCmd.equals("toast")) {
			String result = bundle.getString("result");

			// "fail" becomes the login message; any other result is shown as sent.
			if (result.equals("fail")) result = activity.getResources().getString(R.string.main_toast_login);

			// 토스트를 표시한다.
			activity.showToast(result);
		}

	}
}
