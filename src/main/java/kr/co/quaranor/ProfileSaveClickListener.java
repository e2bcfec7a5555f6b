/*
 * Builds one update_profile.php request from the form, checking fields in order. At the first
 * invalid field it shows a toast and returns without sending anything. The request runs on an
 * HttpRequestThread whose reply goes to activity.responseHandler; the saving progress dialog is
 * shown just before the request is built and is left open for that handler. The locale decides the
 * fields: the Thai locale adds find sex, birthday, height, weight, country, city and a packed
 * language number, while other locales send only an age.
 */
package kr.co.quaranor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.quaranor.love.R;

/**
 * Validates the profile form and posts it to update_profile.php. First-time users (empty userIndex)
 * must accept the terms and also send device details.
 */
class ProfileSaveClickListener implements View.OnClickListener {
    final ActivityProfile activity;

    ProfileSaveClickListener(ActivityProfile act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        // The terms boxes are checked only before registration. Registered users skip
        // them.
        if (BasicInfo.userIndex.length() <= 0) {
            if (activity.termsCheck.isChecked() == false) {
                Toast toast = Toast.makeText(view.getContext(), activity.getResources().getString(R.string.profile_after_terms), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // The second terms box is required in every locale except Japanese and Indonesian.
            if (BasicInfo.isJapaneseLocale() == false && BasicInfo.isIndonesiaLocale() == false) {
                if (activity.termsCheck2.isChecked() == false) {
                    Toast toast = Toast.makeText(view.getContext(), activity.getResources().getString(R.string.profile_after_terms_2), Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
        }

        String nickname = activity.nicknameEdit.getText().toString();
        nickname = nickname.trim();
        // Length is checked after trimming and before any encoding, so "  a " fails and URL
        // escapes never count toward the minimum of 2.
        if (nickname.length() < 2) {
            Toast toast = Toast.makeText(view.getContext(), activity.getResources().getString(R.string.profile_nickname_short), Toast.LENGTH_SHORT);
            toast.show();
            return;
        } else {
            // Text is URL-encoded except in the Korean locale with appVersion above 70. That case is
            // AES-encrypted below instead, so a value gets one treatment, never both.
            if (BasicInfo.isKoreanLocale() == false || BasicInfo.appVersion <= 70) {
                try {
                    nickname = URLEncoder.encode(nickname, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        String strSex= "0";
        // getCheckedRadioButtonId returns -1 when no button is checked, which falls through to the
        // error toast.
        if (activity.sexGroup.getCheckedRadioButtonId() == R.id.radioMan) {
            strSex = "0";
        } else if (activity.sexGroup.getCheckedRadioButtonId() == R.id.radioGirl) {
            strSex = "1";
        } else if (activity.sexGroup.getCheckedRadioButtonId() == R.id.radioLb) {
            strSex = "2";
        } else {
            Toast toast = Toast.makeText(view.getContext(), activity.getResources().getString(R.string.profile_sex_err), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        // The intro stays "none" when a preset subject, position above 0, is chosen. Position 0
        // means the user's own text, read from subjectButton.
        String strIntro = "none";
        int subjectIndex = activity.subjectSpinner.getSelectedItemPosition();
        if (subjectIndex == 0) {
            strIntro = activity.subjectButton.getText().toString();
            strIntro = strIntro.trim();
            if (strIntro.length() <= 0) {
                Toast toast = Toast.makeText(view.getContext(), activity.getResources().getString(R.string.profile_subject_err), Toast.LENGTH_SHORT);
                toast.show();
                return;
            } else {
                if (BasicInfo.isKoreanLocale() == false || BasicInfo.appVersion <= 70) {
                    try {
                        strIntro = URLEncoder.encode(strIntro, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The server receives the spinner position minus one: position 3 is sent as subject 2, and
        // the custom-text position 0 as -1.
        subjectIndex--;

        String strFindSex = null;
        String strBirthday = null;
        // Only the Thai branch adds these fields to the request, and it overwrites each of them
        // first, so the defaults are never sent.
        String strHeight = "170";
        String strWeight = "80";
        String strCountry = null;
        String strCity = null;
        String strLanguage = "0";

        // nPtr is reused in turn for the year, height and country positions.
        int nPtr = 0;
        if (BasicInfo.isThaiLocale()) {
            if (activity.findGroup.getCheckedRadioButtonId() == R.id.radioFindMan) {
                strFindSex = "0";
            } else if (activity.findGroup.getCheckedRadioButtonId() == R.id.radioFindGirl) {
                strFindSex = "1";
            } else if (activity.findGroup.getCheckedRadioButtonId() == R.id.radioFindLb) {
                strFindSex = "2";
            } else {
                Toast toast = Toast.makeText(view.getContext(), activity.getResources().getString(R.string.profile_find_err), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            nPtr = activity.birthYearSpinner.getSelectedItemPosition();
            int nMonth = activity.birthMonthSpinner.getSelectedItemPosition();
            int nDay = activity.birthDaySpinner.getSelectedItemPosition();
            // Position 0 in any of the three date spinners counts as no choice.
            if (nPtr <= 0 || nMonth <= 0 || nDay <= 0) {
                Toast toast = Toast.makeText(view.getContext(), activity.getResources().getString(R.string.profile_birthday_err), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // Years are listed newest first: with maxBirthYear Y, position 1 gives Y and position
            // 10 gives Y-9. Month position 3 and day position 7 are zero-padded to "-03-07".
            strBirthday = String.format("%d-%02d-%02d", (activity.maxBirthYear - nPtr + 1), nMonth, nDay);

            nPtr = activity.heightSpinner.getSelectedItemPosition();
            int nWeight = activity.weightSpinner.getSelectedItemPosition();
            if (nPtr <= 0 || nWeight <= 0) {
                Toast toast = Toast.makeText(view.getContext(), activity.getResources().getString(R.string.profile_height_weight_err), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // Height position 1 maps to 135 and weight position 1 to 35, and each further position
            // adds one.
            strHeight = String.valueOf(nPtr + 134);
            strWeight = String.valueOf(nWeight + 34);

            nPtr = activity.countrySpinner.getSelectedItemPosition();
            // Unlike the other Thai spinners, the country position has no zero check and is used
            // directly as an index into countryCodes.
            strCountry = activity.countryCodes[nPtr];

            // The city comes from BasicInfo.city rather than a widget, and it is URL-encoded
            // whatever the appVersion.
            strCity = BasicInfo.city;
            strCity = strCity.trim();
            try {
                strCity = URLEncoder.encode(strCity, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Up to three languages are packed into pairs of decimal digits, with ability in the
            // lower digit and language code in the upper one. Slot 0 uses units and tens, slot 1
            // hundreds and thousands, and slot 2 the next two digits. Example: slot 0 with ability
            // 2 and code 3, plus slot 1 with ability 1 and code 5, gives 2 + 30 + 100 + 5000 =
            // 5132. This packing needs every ability and code to stay below 10, and a slot counts
            // only when both its language and ability positions are above 0.
            int nLanguage = 0;
            if (activity.languageSpinner0.getSelectedItemPosition() > 0) {
                int nAbility = activity.abilitySpinner0.getSelectedItemPosition();
                if (nAbility > 0) {
                    nLanguage += 1 * nAbility;
                    nLanguage += 10 * activity.languageCodes[activity.languageSpinner0.getSelectedItemPosition()];
                }
            }
            if (activity.languageSpinner1.getSelectedItemPosition() > 0) {
                int nAbility = activity.abilitySpinner1.getSelectedItemPosition();
                if (nAbility > 0) {
                    nLanguage += 100 * nAbility;
                    nLanguage += 1000 * activity.languageCodes[activity.languageSpinner1.getSelectedItemPosition()];
                }
            }
            if (activity.languageSpinner2.getSelectedItemPosition() > 0) {
                int nAbility = activity.abilitySpinner2.getSelectedItemPosition();
                if (nAbility > 0) {
                    nLanguage += 10000 * nAbility;
                    nLanguage += 100000 * activity.languageCodes[activity.languageSpinner2.getSelectedItemPosition()];
                }
            }
            strLanguage = String.valueOf(nLanguage);
        }

        // 정보를 서버에 보낸다.
        BasicInfo.showProgress(activity, activity.getResources().getString(R.string.wait_saving_profile));

        // Encrypting after validation keeps the length and emptiness checks working on plain text.
        if (BasicInfo.isKoreanLocale() && BasicInfo.appVersion > 70) {
            strIntro = BasicInfo.encryptAes(strIntro, "ENCRYPTION_KEY_PLACEHOLDER");
            nickname = BasicInfo.encryptAes(nickname, "ENCRYPTION_KEY_PLACEHOLDER");
        }

        // addParameter only collects values and nothing is sent until start at the end, so the
        // return on the registration path drops the whole request.
        HttpRequestThread thread = new HttpRequestThread(activity.responseHandler, BasicInfo.serverUrl + "update_profile.php");
        thread.addParameter("version", String.valueOf(BasicInfo.appVersion));
        thread.addParameter("user_index", BasicInfo.userIndex);
        thread.addParameter("user_passwd", BasicInfo.userPassword);
        thread.addParameter("sex", strSex);
        thread.addParameter("subject", String.valueOf(subjectIndex));
        thread.addParameter("intro", strIntro);
        thread.addParameter("nickname", nickname);

        if (BasicInfo.isThaiLocale()) {
            thread.addParameter("find", strFindSex);
            thread.addParameter("birthday", strBirthday);
            thread.addParameter("height", strHeight);
            thread.addParameter("weight", strWeight);
            thread.addParameter("country", strCountry);
            thread.addParameter("city", strCity);
            thread.addParameter("language", strLanguage);

        } else {
            // With minAge 18, an item id of 0 is sent as age 18 and id 5 as 23.
            thread.addParameter("age", String.valueOf(activity.ageSpinner.getSelectedItemId() + activity.minAge));
        }

        // Registration only: identifiers, auth codes and location are sent while there is no
        // userIndex yet.
        if (BasicInfo.userIndex.length() <= 0) {
            // makeUniqueSerialNew takes the raw ANDROID_ID with the email and pendingToken, so the
            // serial is built before androidId may be encrypted below.
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String uniqueSerial = activity.makeUniqueSerialNew(androidId, BasicInfo.userEmail, BasicInfo.pendingToken);

            // The loop stops at the first listed package that is installed and adds installed_old
            // "44" once. For an absent package, getPackageInfo throws NameNotFoundException, and
            // the loop simply moves on to the next name.
            if (BasicInfo.isKoreanLocale()) {
                String packageNames[] = {"kr.co.angtalk.kor", "kr.co.angtalk.mvert", "kr.co.angtalk.ang", "kr.co.angtalk.love", "kr.co.newtalk.love", "kr.co.quaranor.talk"};
                boolean bContinue = true;
                int i;
                for (i = 0; i < packageNames.length && bContinue == true; i++) {
                    ApplicationInfo info = null;
                    try {
                        info = activity.getPackageManager().getPackageInfo(packageNames[i], PackageManager.GET_META_DATA).applicationInfo;
                        thread.addParameter("installed_old", "44");
                        bContinue = false;

                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }

            String authCode = activity.getDeviceIdHash();
            String authCode2 = activity.getInputMethodHash();
            // A null device hash ends registration with a finish dialog in the Japanese locale;
            // other locales send an empty auth_code instead.
            if (authCode == null) {
                if (BasicInfo.isJapaneseLocale()) {
                    activity.showFinishDialog(activity.getResources().getString(R.string.err_not_supported_device));
                    return;
                } else {
                    authCode = "";
                }
            }

            String deviceName = activity.getDeviceInfo();
            String phoneNumber = activity.getPhoneInfo();

            String strLatitude = String.valueOf(BasicInfo.latitude);
            String strLongitude = String.valueOf(BasicInfo.longitude);

            String strEmail = BasicInfo.userEmail;
            // The same switch as for intro and nickname: these values go encrypted only in the
            // Korean locale with appVersion above 70.
            if (BasicInfo.isKoreanLocale() && BasicInfo.appVersion > 70) {
                strEmail = BasicInfo.encryptAes(strEmail, "ENCRYPTION_KEY_PLACEHOLDER");
                androidId = BasicInfo.encryptAes(androidId, "ENCRYPTION_KEY_PLACEHOLDER");
                deviceName = BasicInfo.encryptAes(deviceName, "ENCRYPTION_KEY_PLACEHOLDER");
                phoneNumber = BasicInfo.encryptAes(phoneNumber, "ENCRYPTION_KEY_PLACEHOLDER");
                strLatitude = BasicInfo.encryptAes(strLatitude, "ENCRYPTION_KEY_PLACEHOLDER");
                strLongitude = BasicInfo.encryptAes(strLongitude, "ENCRYPTION_KEY_PLACEHOLDER");
            }
            // The Japanese locale sends the unencrypted email under em_enc. All other locales use
            // the email key, encrypted or not according to the switch above.
            if (BasicInfo.isJapaneseLocale()) {
                thread.addParameter("em_enc", BasicInfo.userEmail);
            } else {
                thread.addParameter("email", strEmail);
            }
            thread.addParameter("android_id", androidId);
            thread.addParameter("unique_serial", uniqueSerial);
            thread.addParameter("hardware", deviceName);
            thread.addParameter("phone_num", phoneNumber);
            thread.addParameter("auth_code", authCode);
            thread.addParameter("auth_code_2", authCode2);
            thread.addParameter("latitude", strLatitude);
            thread.addParameter("longitude", strLongitude);
        }

        // Only the English locale sends its currentLocale to the server.
        if (BasicInfo.isEnglishLocale()) {
            thread.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
        }

        thread.start();
    }
}
