/*
 * Drives the settings, help and withdraw screens through AppDriver against the stub server's
 * Store. Each screen is reached from the etc tab. Some tests simulate a process restart by
 * finishing every activity and resetting static state, which shows what survives only in storage.
 * A push broadcast helper checks whether the notification setting reaches the push receiver.
 */
package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.co.quaranor.love.R;
import stubserver.Store;

// Settings, help and terms, withdraw.
@RunWith(RobolectricTestRunner.class)
public class BillingSettingsTest {
    /**
     * The language test changes the JVM default locale, so the original is captured here and
     * restored after each test.
     */
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * As a JUnit rule, the driver is set up around every test method.
     */
    @Rule
    public final AppDriver device = new AppDriver();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Tab 8 holds the etc buttons. The wait allows 10 s for the requested activity class to reach
     * the top before it is cast.
     */
    private <T extends android.app.Activity> T openFromEtc(int button, Class<T> screen) throws InterruptedException {
        device.tab(8);
        device.click(device.main(), button);
        device.until(screen.getSimpleName(), 10000, () -> screen.isInstance(device.top()));
        return screen.cast(device.top());
    }

    // A push message as the push service hands it to the app (the ordered broadcast the
    // notification receiver takes); true if it posted a notification.
    private boolean pushNotifies() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the count below reflects only this push.
        nm.cancelAll();
        app.sendOrderedBroadcast(new Intent(BasicInfo.actionGcmReceiver).putExtra("user_index", "7").putExtra("nick_name", "수진")
                .putExtra("sex", 1).putExtra("age", 25).putExtra("photo_name", "none").putExtra("content", "안녕"), null);
        // Idling the main looper lets the ordered broadcast reach its receiver before the
        // notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(nm).size() > 0;
    }

    // The app's process ends: every screen closes and nothing in memory survives.
    private void closeApp() throws Exception {
        // Each finish needs a step so the activity is destroyed and the next one down becomes top;
        // the loop ends when no activity is left.
        while (device.top() != null) {
            device.top().finish();
            device.step();
        }
        AppDriver.resetState();
        // After the reset the app is pointed back at this test's server, so later requests reach
        // the same Store.
        BasicInfo.serverUrl = device.server.baseUrl();
    }

    @Test
    public void aSettingSurvivesARestartAndChangesWhatAPushMessageDoes() throws Exception {
        // With nothing stored and no login, a push notifies by default.
        assertTrue(pushNotifies());
        device.loginAs("민수", 0, 27);
        ActivitySetting setting = openFromEtc(R.id.btnSetting, ActivitySetting.class);
        assertTrue(setting.checkNotification.isChecked());
        device.click(setting, R.id.chkSettingNotification);
        assertFalse(BasicInfo.notificationEnabled);
        // Turning notifications off also disables the sound checkbox.
        assertFalse(setting.checkSound.isEnabled());

        closeApp();
        // After the restart the in-memory flag is back at true. The push receiver then reads the
        // saved setting, posts nothing and leaves the flag false.
        assertTrue(BasicInfo.notificationEnabled);
        assertFalse(pushNotifies());
        assertFalse(BasicInfo.notificationEnabled);

        closeApp();
        device.launchApp();
        // Waits up to 15 s for MainActivity to exist and for its connection state to reach 5.
        device.until("login", 15000, () -> MainActivity.connectionState == 5 && device.main() != null);
        assertFalse(BasicInfo.notificationEnabled);
        assertFalse(openFromEtc(R.id.btnSetting, ActivitySetting.class).checkNotification.isChecked());
    }

    @Test
    public void choosingALanguageSavesAndAppliesItAndRestartsTheScreen() throws Exception {
        device.loginAs("민수", 0, 27);
        List<String> told = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getStringExtra("cmd") + " " + intent.getStringExtra("locale"));
            }
        }, new IntentFilter(BasicInfo.actionMainMessage));
        ActivitySetting setting = openFromEtc(R.id.btnSetting, ActivitySetting.class);
        // Position 0 is the initial selection and does not mean ko_KR; picking position 1 selects
        // ko_KR.
        assertEquals(0, setting.spinnerLocale.getSelectedItemPosition());
        assertFalse("ko_KR".equals(BasicInfo.currentLocale));

        setting.spinnerLocale.setSelection(1);
        // The screen is recreated, so the wait is for a different ActivitySetting instance on top.
        device.until("the screen again", 10000, () -> device.top() instanceof ActivitySetting && device.top() != setting);
        assertTrue(setting.isDestroyed());
        assertEquals("ko_KR", BasicInfo.currentLocale);
        assertEquals(Locale.KOREA, Locale.getDefault());
        assertTrue(told.contains("locale_changed ko_KR"));
        assertEquals(1, ((ActivitySetting) device.top()).spinnerLocale.getSelectedItemPosition());
        // Blanking the field and reloading it from the database shows the choice was saved, not
        // only held in memory.
        BasicInfo.currentLocale = "";
        ChatDatabaseHelper db = new ChatDatabaseHelper(app);
        db.loadCurrentLocale();
        db.close();
        assertEquals("ko_KR", BasicInfo.currentLocale);
    }

    @Test
    public void helpAndTermsPagesComeFromTheServer() throws Exception {
        device.loginAs("민수", 0, 27);
        ActivityHelp help = openFromEtc(R.id.btnHelp, ActivityHelp.class);
        String helpUrl = shadowOf((WebView) help.findViewById(R.id.webviewHelp)).getLastLoadedUrl();
        // The help page URL is built from the server base URL.
        assertEquals(device.server.baseUrl() + "help/help.php", helpUrl);

        device.click(help, R.id.btnHelpTerms2);
        device.until("the terms page", 10000, () -> device.top() instanceof ActivityWebView);
        assertTrue(AppDriver.texts(device.top()).contains(app.getString(R.string.terms_title_2)));
        String termsUrl = shadowOf((WebView) device.top().findViewById(R.id.ang_webview)).getLastLoadedUrl();
        assertEquals(device.server.baseUrl() + "help/terms.php?num=2", termsUrl);
    }

    @Test
    public void withdrawWipesTheAccountAndGoesBackToRegistration() throws Exception {
        // Seeds a message on the server and a matching local row with its image file, so the
        // withdrawal can be seen to remove all three.
        Store.User me = device.loginAs("민수", 0, 27);
        Store.User other = device.server.store.register("other");
        device.server.store.addMessage(other, me, 1, 0, "안녕");
        ChatDatabaseHelper db = new ChatDatabaseHelper(app);
        db.saveMessage(1, String.valueOf(other.index), "2024-01-01 10:00:00", 0, 0, 1, 1, "msgimg_1.jpg");
        db.close();
        try (FileOutputStream out = app.openFileOutput("msgimg_1.jpg", Context.MODE_PRIVATE)) {
            out.write(1);
        }

        ActivityHelp help = openFromEtc(R.id.btnHelp, ActivityHelp.class);
        device.click(help, R.id.btnHelpWithdraw);
        assertEquals(app.getString(R.string.withdraw_confirm),
                ((TextView) help.withdrawDialog.findViewById(R.id.txtDlgOkCancelMessage)).getText().toString());
        // The dialog's OK button confirms the withdrawal; the test then waits for the registration
        // screen.
        help.withdrawDialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the registration screen", 10000, () -> device.top() instanceof ActivityProfile);
        assertEquals(app.getString(R.string.withdraw_ok), ShadowToast.getTextOfLatestToast());
        assertNull(device.server.store.user(me.index));
        assertTrue(device.server.store.messagesOf(other.index).isEmpty());
        assertEquals("", BasicInfo.userIndex);
        assertFalse(new ChatDatabaseHelper(app).hasMessage(1));
        assertFalse(app.getFileStreamPath("msgimg_1.jpg").exists());
        // the stored unique id is cleared, so the next start registers again
        BasicInfo.uniqueId = "x";
        db = new ChatDatabaseHelper(app);
        db.loadUniqueId();
        db.close();
        assertEquals("", BasicInfo.uniqueId);
    }
}
