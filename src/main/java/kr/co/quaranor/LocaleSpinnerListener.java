/*
 * Applies the locale picked in ActivitySetting's spinner. Position 0 stands for the system locale,
 * and the other positions index BasicInfo's locale list, offset by one. When the choice differs
 * from BasicInfo.currentLocale, it is stored, saved through ChatDatabaseHelper and applied. It is
 * also broadcast to the main message action with cmd locale_changed. The settings screen is then
 * restarted by starting a new ActivitySetting and finishing this one with RESULT_OK.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

/**
 * Locale spinner listener for ActivitySetting.
 * Handles locale selection from spinner and restarts the activity.
 */
public class LocaleSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ActivitySetting setting;

	public LocaleSpinnerListener(ActivitySetting act) {
		this.setting = act;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String strLocaleName;

		if (position == 0) {
			// For position 0, an English locale uses BasicInfo.getSystemLocaleName(). Otherwise
			// the name is built from the default Locale as language_country, so ko and KR give
			// ko_KR.
			if (BasicInfo.isEnglishLocale()) {
				strLocaleName = BasicInfo.getSystemLocaleName();
			}
			else {
				Locale reLocale = Locale.getDefault();
				String reLanguage = reLocale.getLanguage();
				String reCountry = reLocale.getCountry();
				strLocaleName = reLanguage + "_" + reCountry;
			}
		}
		else {
			// Position 1 maps to locale index 0, position 2 to index 1, and so on.
			strLocaleName = BasicInfo.getLocaleAt(position - 1);
		}

		// Picking the locale that is already current does nothing.
		if (!BasicInfo.currentLocale.equals(strLocaleName))	{
			BasicInfo.currentLocale = strLocaleName;

			ChatDatabaseHelper myDBHelper = new ChatDatabaseHelper(setting.getBaseContext());
			myDBHelper.saveCurrentLocale();
			myDBHelper.close();

			BasicInfo.applyLocale(setting.getBaseContext());

			Intent resetIntent = new Intent(setting.getBaseContext(), ActivitySetting.class);
			setting.startActivity(resetIntent);

			Intent intentChange = new Intent(BasicInfo.actionMainMessage);
			intentChange.putExtra("cmd", "locale_changed");
			intentChange.putExtra("locale", BasicInfo.currentLocale);
			setting.sendBroadcast(intentChange);

			setting.setResult(Activity.RESULT_OK);
			setting.finish();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
