/*
 * Handles reply messages for ActivityProfile, each carrying a cmd string and its data in the
 * Message Bundle. Messages are ignored once the activity is finishing. Otherwise the progress
 * indicator is dismissed and the cmd selects a branch. upload_result updates the profile photo,
 * and user_info copies profile fields into BasicInfo, then either completes first registration or
 * closes the screen. vip_time is relayed to MainActivity.connectionHost, view stores a view level,
 * finish shows a finish dialog and toast shows a message.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import kr.co.quaranor.love.R;

/**
 * ActivityProfile message handler.
 * Handles photo upload results, user info load, VIP time, view count, finish and toast commands.
 */
public class ProfileMessageHandler extends Handler {
	final ActivityProfile profile;

	public ProfileMessageHandler(ActivityProfile act) {
		this.profile = act;
	}

	@Override
	public void handleMessage(Message msg) {
		String strData;

		if (profile.isFinishing())
			return;

		BasicInfo.dismissProgress();

		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");

		// An empty cmd does nothing beyond dismissing the progress.
		if (strCmd.length() != 0) {
			BasicInfo.logDebug("ActivityProfile", "strCmd: '" + strCmd + "'");

			if (strCmd.equals("upload_result")) {
				strData = bundle.getString("result");
				// The result is either an error keyword or the uploaded photo's name. Any other
				// value is taken as the name, loaded from the mids folder, and MainActivity is
				// sent reload.
				if (strData.equals("upload_fail")) {
					profile.showToast(profile.getResources().getString(R.string.album_err_photo_upload));
				}
				else if (strData.equals("outofmemory")) {
					profile.showToast(profile.getResources().getString(
							R.string.album_err_photo_size));
				}
				else {
					BasicInfo.photoName = strData;
					profile.showToast(profile.getResources().getString(
							R.string.album_profile_ok));
					profile.photoView.setImageUrl(BasicInfo.imageServerUrl + "mids/" + BasicInfo.photoName, BasicInfo.imageLoader);
					MainActivity.sendMessage(null, "reload\n");
				}

				// The selected bitmap is recycled and cleared whatever the upload outcome, so it
				// must not be used after this message.
				if(profile.selectedPhoto != null) {
					profile.selectedPhoto.recycle();
					profile.selectedPhoto = null;
				}
			}
			else if (strCmd.equals("user_info")) {
				BasicInfo.nickname = bundle.getString("nickname");
				BasicInfo.userSex = Integer.parseInt(bundle.getString("sex"));
				// Under the Thai locale the reply carries find, birthday, height, weight, country,
				// city and language, and the age is computed from the birthday. Other locales read
				// age directly.
				if (BasicInfo.isThaiLocale()) {
					BasicInfo.findSex = Integer.parseInt(bundle.getString("find"));
					BasicInfo.userBirthday = bundle.getString("birthday");
					BasicInfo.height = Integer.parseInt(bundle.getString("height"));
					BasicInfo.weight = Integer.parseInt(bundle.getString("weight"));

					BasicInfo.countryCode = bundle.getString("country");
					BasicInfo.city = bundle.getString("city");
					BasicInfo.languageAbility = Integer.parseInt(bundle.getString("language"));

					BasicInfo.userAge = BasicInfo.calculateAge(BasicInfo.userBirthday);
				}
				else {
					BasicInfo.userAge = Integer.parseInt(bundle.getString("age"));
				}
				BasicInfo.subjectIndex = Integer.parseInt(bundle.getString("subject"));
				BasicInfo.intro = bundle.getString("intro");

				if (BasicInfo.intro == null) {
					BasicInfo.intro = "";
				}

				String strView = bundle.getString("view");

				// good_man can only set the flag to true; a missing or different value leaves the
				// flag as it was.
				strData = bundle.getString("good_man");
				if (strData != null) {
					if (strData.equals("1")) {
						BasicInfo.goodMan = true;
					}
				}

				strData = bundle.getString("user_id");
				if (strData != null) {
					BasicInfo.userId = strData;
				}

				// Index, password, cash and photo are taken on first registration (uniqueId still
				// empty) or whenever the reply includes view.
				if (BasicInfo.uniqueId.length() <= 0 || strView != null) {
					BasicInfo.userIndex = bundle.getString("index");
					BasicInfo.userPassword = bundle.getString("passwd");
					BasicInfo.cashBalance = Integer.parseInt(bundle.getString("cash"));
					BasicInfo.photoName = bundle.getString("photo");
				}

				if (BasicInfo.uniqueId.length() <= 0)	{		// Initial profile saving
					// The returned unique_id and the registered flag are each saved through their
					// own short-lived ChatDatabaseHelper. The terms widgets are hidden, the notice
					// and photo change button are shown, and a prompt using photoPromptListener
					// opens while the activity stays open.
					BasicInfo.uniqueId = bundle.getString("unique_id");

					strData = bundle.getString("first_write");
					if (strData != null) {
						BasicInfo.pendingCount = Integer.parseInt(strData);
					}

					ChatDatabaseHelper myDBHelper = new ChatDatabaseHelper(profile.getBaseContext());
					myDBHelper.saveUniqueId();
					myDBHelper.close();

					BasicInfo.profileRegistered = true;

					myDBHelper = new ChatDatabaseHelper(profile.getBaseContext());
					myDBHelper.saveProfileRegistered();
					myDBHelper.close();

					profile.termsCheck.setVisibility(View.GONE);
					profile.termsCheck2.setVisibility(View.GONE);
					profile.termsButton.setVisibility(View.GONE);
					profile.terms2Button.setVisibility(View.GONE);
					profile.terms3Layout.setVisibility(View.GONE);

					profile.noticeText.setVisibility(View.VISIBLE);
					profile.changePhotoButton.setVisibility(View.VISIBLE);

					profile.setResult(Activity.RESULT_OK);
					profile.photoPromptDialog = new OkCancelDialog(profile);
					profile.photoPromptDialog.setTitle(profile.getResources().getString(R.string.profile_save_title));
					profile.photoPromptDialog.setMessage(profile.getResources().getString(R.string.profile_save_confirm));
					profile.photoPromptDialog.setListener(profile.photoPromptListener);
					profile.photoPromptDialog.show();

					MainActivity.sendLocation(true);
				}
				else {
					profile.setResult(Activity.RESULT_OK);
					// Without view, the save toast is shown; with view, MainActivity.logout() runs
					// instead. Both paths finish the screen.
					if(strView == null) {
						profile.showToast(profile.getResources().getString(R.string.profile_save_ok));
					}
					else {
						MainActivity.logout();
					}
					profile.finish();
				}
			}
			else if (strCmd.equals("vip_time")) {
				strData = bundle.getString("result");

				// vip_time is not acted on here but relayed as a new message with the same cmd and
				// result to MainActivity.connectionHost.
				Message changedMsg = MainActivity.connectionHost.obtainMessage();
				Bundle data = new Bundle();
				data.putString("cmd", "vip_time");
				data.putString("result", strData);
				changedMsg.setData(data);
				MainActivity.connectionHost.sendMessage(changedMsg);
			}
			else if (strCmd.equals("view")) {
				strData = bundle.getString("result");

				BasicInfo.viewLevel = Integer.parseInt(strData);
				BasicInfo.logDebug("ActivityProfile", "View Num : " + BasicInfo.viewLevel);
			}
			else if (strCmd.equals("finish")) {
				strData = bundle.getString("result");
				profile.showFinishDialog(strData);
			}
			else if (strCmd.equals("toast")) {
				strData = bundle.getString("result");
				// A result of "fail" is replaced by the login toast string; any other result is
				// shown as received.
				if (strData.equals("fail")) {
					strData = profile.getResources().getString(R.string.main_toast_login);
				}
				profile.showToast(strData);
			}
		}
	}
}
