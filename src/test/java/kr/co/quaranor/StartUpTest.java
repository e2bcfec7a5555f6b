/*
 * Launches the app from cold through AppDriver and follows startup to each of its end states.
 * These are: logged in on the tabs, the permission notice leading to registration, or the finish
 * dialog reached through the server's open, minVersion and blocked settings. Tests set the
 * server's state before launchApp so that the startup path sees it. They then poll
 * MainActivity.connectionState and the top screen. The last test pushes chat server lines through
 * a live session and drops it to exercise reconnection.
 */
package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.quaranor.love.R;
import stubserver.ChatSession;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Rule
    public final AppDriver device = new AppDriver();

    /**
     * find is used instead of top, because the finish dialog belongs to MainActivity, which may
     * sit under other screens. The method waits for the dialog to show and returns its message
     * text.
     */
    private String finishDialogText() throws InterruptedException {
        device.until("the finish dialog", 10000, () -> device.find(MainActivity.class).finishDialog != null
                && device.find(MainActivity.class).finishDialog.isShowing());
        Dialog dialog = device.find(MainActivity.class).finishDialog;
        return ((TextView) dialog.findViewById(R.id.txtDlgOkCancelMessage)).getText().toString();
    }

    @Test
    public void registeredUserLogsInToTheChatServerAndReachesTheTabs() throws Exception {
        Store.User me = device.registerSaved("민수", 0, 27);
        device.launchApp();
        // State 5 is what the wait's label calls login_ok, the logged-in state.
        device.until("login_ok", 10000, () -> MainActivity.connectionState == 5);
        // The first tab is only reached once NearFragment fills the fragment view.
        device.until("the first tab", 10000, () -> device.top() instanceof MainActivity
                && ((MainActivity) device.top()).getSupportFragmentManager().findFragmentById(R.id.fragment_view) instanceof NearFragment);
        // The saved account's index and nickname are loaded into BasicInfo.
        assertEquals(String.valueOf(me.index), BasicInfo.userIndex);
        assertEquals("민수", BasicInfo.nickname);
        device.until("the chat server session", 10000, () -> device.server.store.session(me.index) != null);
        // the push service's registration id reaches the server through new_reg_id.php
        device.until("the registration id", 10000, () -> me.regId.startsWith("gcm-"));
    }

    @Test
    public void newInstallOpensRegistration() throws Exception {
        // without the start permissions: the notice asks, a refusal offers the app's settings,
        // and coming back with them granted moves on
        String[] needed = { Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION };
        // With these three denied, launchApp returns ActivityPermission as the first screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(needed);
        ActivityPermission permission = (ActivityPermission) device.launchApp();
        device.click(permission, R.id.btnPermission);
        // The request code 2016 and the all-denied results are delivered by hand, because no
        // system prompt answers during the test.
        permission.onRequestPermissionsResult(2016, needed, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        permission.permissionDialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The permissions are granted before returning from settings, so the app finds them in
        // place when settings comes back and moves on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(needed);
        shadowOf(permission).receiveResult(settings, Activity.RESULT_CANCELED, null);
        device.until("the registration screen", 10000, () -> device.top() instanceof ActivityProfile);
        // MainActivity is created underneath the registration screen.
        assertTrue(device.find(MainActivity.class) != null);
    }

    @Test
    public void closedServiceEndsInTheFinishDialog() throws Exception {
        // A non-empty open message closes the service, and the text appears word for word in the
        // finish dialog.
        device.server.store.open = "점검 중입니다.";
        device.launchApp();
        assertEquals("점검 중입니다.", finishDialogText());
    }

    @Test
    public void olderAppMustUpdate() throws Exception {
        // A minimum version one above the app's own forces the update message.
        device.server.store.minVersion = BasicInfo.appVersion + 1;
        device.launchApp();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_update), finishDialogText());
    }

    @Test
    public void blockedUserEndsInTheFinishDialog() throws Exception {
        device.registerSaved("민수", 0, 27).blocked = true;
        device.launchApp();
        assertTrue(finishDialogText().contains("블록"));
        // A blocked user also has automatic reconnection turned off.
        assertTrue(!MainActivity.autoReconnect);
    }

    @Test
    public void chatServerEventsReachTheirScreens() throws Exception {
        Store.User me = device.registerSaved("민수", 0, 27);
        device.launchApp();
        device.until("login_ok", 10000, () -> MainActivity.connectionState == 5 && device.server.store.session(me.index) != null);
        List<String> received = new ArrayList<>();
        // Registered on the application, this receiver records each broadcast as its cmd and param
        // joined by a space.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("cmd") + " " + intent.getStringExtra("param"));
            }
        }, new IntentFilter(BasicInfo.actionUserListMessage));
        ChatSession session = device.server.store.session(me.index);
        // The server pushes user_del 7, and the app rebroadcasts it with cmd user_del and param 7.
        session.send("user_del 7");
        device.until("the user list broadcast", 10000, () -> received.contains("user_del 7"));

        // a dropped connection is logged in again by the reconnect task
        session.close();
        // State 6 marks the dropped connection.
        device.until("the disconnect", 10000, () -> MainActivity.connectionState == 6);
        // The reconnect task is run directly on the test thread.
        new AutoLoginTask().run();
        device.until("relogin_ok", 10000, () -> MainActivity.connectionState == 5);
    }
}
