/*
 * Drives the whole app under Robolectric through the AppDriver rule and checks ads, push messages,
 * offer walls and the bundled ad library end to end against the stub server. Each test arranges
 * state on device.server.store or its ads record, logs in or launches through the driver, then
 * steps the main looper with device.until until an observable state appears. sendMessage injects
 * incoming messages by storing one and pushing the extras the server would send. The view helpers
 * walk the decor view tree, and commands and alert replay the offer wall page's alert() commands
 * into the web view's chrome client.
 */
package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brabelor.lib.AdSdk;
import com.brabelor.lib.BannerPopupActivity;
import com.brabelor.lib.PartnerWebActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.quaranor.love.R;
import stubserver.Store;

// Ads, offerwalls, push and notifications, and the com.brabelor ad library, against the stub server.
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public final AppDriver device = new AppDriver();
    /**
     * The Robolectric application, used here for system services, shared preferences and the
     * record of started activities.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    // A message from another user, stored and pushed as the server's msg_send does.
    private Store.User sendMessage(Store.User to, String text) {
        // Registers a fresh sender on every call, so two calls give two distinct senders.
        Store.User from = device.server.store.register("other-device");
        from.nickname = "지은";
        from.sex = 1;
        from.age = 24;
        Store.Message m = device.server.store.addMessage(from, to, 1, 0, text);
        Map<String, Object> extras = new LinkedHashMap<>();
        extras.put("user_index", String.valueOf(from.index));
        extras.put("nick_name", from.nickname);
        extras.put("photo_name", from.photo);
        // Formats the stored message's time with the JVM's default time zone.
        extras.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m.time)));
        extras.put("content", text);
        extras.put("url", device.server.baseUrl());
        extras.put("sex", from.sex);
        extras.put("age", from.age);
        extras.put("type", 1);
        extras.put("is_image", 0);
        // The timestamp extra carries the stored message's index, not a time.
        extras.put("timestamp", m.index);
        // Goes to the recipient's push registration, which is why the push tests first wait for
        // regId.
        device.server.push(to, extras);
        return from;
    }

    /**
     * Depth-first walk that collects visible views of the class in layout order; only each view's
     * own visibility is checked, so the walk still enters the children of a hidden parent.
     */
    private static List<View> views(View v, Class<?> cls, List<View> out) {
        if (cls.isInstance(v) && v.getVisibility() == View.VISIBLE)
            out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                views(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    /**
     * Collects the banner views of both ad SDKs' AdView classes into one list, first one class and
     * then the other.
     */
    private static List<View> adViews(Activity a) {
        List<View> out = views(a.getWindow().getDecorView(), com.google.android.gms.ads.AdView.class, new ArrayList<>());
        return views(a.getWindow().getDecorView(), com.skplanet.tad.AdView.class, out);
    }

    @Test
    public void vipUserGetsNoAds() throws Exception {
        Store.User vip = device.registerSaved("민수", 0, 27);
        // The VIP period ends a day (86400000 ms) from now and is set before launch so the login
        // reply carries it.
        vip.vipUntil = System.currentTimeMillis() + 86400000L;
        device.launchApp();
        // Waits for the same connection state and main screen that loginAs waits for.
        device.until("login", 15000, () -> MainActivity.connectionState == 5 && device.main() != null);
        // the login reply's no_ad_until stops the ads made at start, vip_time keeps later screens free
        assertNull(device.main().bannerAd);
        assertNull(device.main().exitAd);
        assertTrue(adViews(device.main()).isEmpty());
        assertTrue(BasicInfo.isNotExpired());
        // With no exit ad to show, Back finishes the main screen; the step destroys it, so main()
        // then finds none.
        device.main().onBackPressed();
        device.step();
        assertNull(device.main());
    }

    @Test
    public void userWithoutVipGetsBannersAndTheExitAd() throws Exception {
        device.loginAs("지훈", 0, 30);
        MainActivity main = device.main();
        assertNotNull(main.exitAd);
        // Two visible banner views across both SDK classes.
        assertEquals(2, adViews(main).size());
        // The banner's skBanner view must sit directly in the main layout's ad container.
        assertEquals(main.findViewById(R.id.layoutMainAd), main.bannerAd.skBanner.getParent());
        // the periodic show finds no ad ready and keeps the screen; Back then closes the app
        new AdRepeatTask(main).run();
        device.step();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        device.step();
        assertNull(device.main());
    }

    @Test
    public void pushWhileTheAppIsOpenReachesTheMessageListWithAToast() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        // Waits until the stub server has recorded this user's push registration, which the push
        // below needs.
        device.until("the push registration", 10000, () -> me.regId.startsWith("gcm-"));
        // Tab 6 is the message list (see AppDriver.tab).
        MessageListFragment list = (MessageListFragment) device.tab(6);
        // Waiting for the empty view makes the row count below a settled baseline rather than a
        // count taken mid-load.
        device.until("the empty list", 10000, () -> list.noMessageView.getVisibility() == View.VISIBLE);
        int rows = list.adapter.getCount();
        Store.User from = sendMessage(me, "오늘 시간 있어요?");
        device.until("the message row", 10000, () -> list.adapter.getCount() == rows + 1);
        MessageInfo row = null;
        // Picks the row by the sender's index; if none matches, row stays null and the checks
        // below fail with a NullPointerException.
        for (int i = 0; i < list.adapter.getCount(); i++)
            if (((MessageInfo) list.adapter.getItem(i)).getUserId().equals(String.valueOf(from.index)))
                row = (MessageInfo) list.adapter.getItem(i);
        assertEquals("지은", row.getNickname());
        assertEquals("오늘 시간 있어요?", row.getContent());
        // The in-app toast uses a custom view, so its texts are read from that view's own
        // TextViews.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("지은", ((TextView) toast.findViewById(R.id.txtToastMsgNickName)).getText().toString());
        assertEquals("오늘 시간 있어요?", ((TextView) toast.findViewById(R.id.txtToastMsgContent)).getText().toString());
        // The message tab's unread badge counts this one message.
        assertEquals("1", ((TextView) device.main().findViewById(R.id.txtTabUnread)).getText().toString());
        // the app is in front: no notification
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void pushToAClosedAppNotifiesAndTheTapOpensTheChat() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        device.until("the push registration", 10000, () -> me.regId.startsWith("gcm-"));
        // Back closes the app so that no screen is up when the push arrives, as top() being null
        // confirms.
        device.main().onBackPressed();
        device.step();
        assertNull(device.top());
        // Restricted input mode makes the keyguard report a locked screen, which the lock-screen
        // popup check below depends on.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);

        Store.User from = sendMessage(me, "잘 자요");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification, so a duplicate would end in a timeout rather than
        // pass.
        device.until("the notification", 10000, () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(shadowOf(n).getContentTitle().toString().contains("지은"));
        assertEquals("잘 자요", shadowOf(n).getContentText().toString());
        // the screen is locked: the popup shows the message too
        device.until("the lock-screen popup", 10000, () -> device.top() instanceof ActivityMsgPopup);
        assertTrue(AppDriver.texts(device.top()).contains("잘 자요"));

        // Unlocks before the tap; afterwards the popup must be gone and the chat open.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(false);
        // Sends the PendingIntent as a tap would, and the driver's steps then run the screens it
        // starts.
        n.contentIntent.send();
        // friendIndex is a string, so the sender's index is compared as a string.
        device.until("the chat with the sender", 15000, () -> device.top() instanceof ActivityChat
                && String.valueOf(from.index).equals(((ActivityChat) device.top()).friendIndex));
        // The main screen below the chat must hold the message list in its fragment container.
        assertTrue(device.find(MainActivity.class).getSupportFragmentManager().findFragmentById(R.id.fragment_view) instanceof MessageListFragment);
        assertNull(device.find(ActivityMsgPopup.class));
        assertNotNull(((ActivityChat) device.top()).adHelper);
    }

    @Test
    public void offerwallsOpenOverThePointsScreenAndClosingRefreshesThePoints() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        // Waits for the offer wall placement's content so that showOfferwall below has something
        // to open.
        device.until("the Tapjoy wall's content", 5000, () -> MainActivity.adLoader.placement != null
                && MainActivity.adLoader.placement.isContentReady());
        // a balance that only the points screen's first reply brings, waited for so it can't come last
        me.cash = 130;
        // Opens the points screen from the main title bar.
        device.click(device.main(), R.id.btnTitlePoint);
        ActivityBilling billing = (ActivityBilling) device.top();
        device.until("the points screen's first balance", 10000, () -> BasicInfo.cashBalance == 130);
        // this edition's free-point button opens the NAS wall
        device.click(billing, R.id.btnFreePoint);
        // The click marks the points screen as loading, which only the refresh after resuming
        // clears (checked at the end).
        assertTrue(billing.loading);
        // the Tapjoy wall (the id/en editions' free-point button) opens and closes
        MainActivity.adLoader.showOfferwall();
        device.step();
        // Showing the wall sets rewardPending, and the refresh after the wall closes must clear
        // it.
        assertTrue(MainActivity.adLoader.rewardPending);
        // the walls' own screens cover the points screen, which resumes when they close
        me.cash = 170;
        // Pauses and resumes the newest screen the driver started, as a wall's screen covering and
        // then uncovering it would.
        device.started.get(device.started.size() - 1).pause().resume();
        device.until("the refreshed points", 10000, () -> BasicInfo.cashBalance == 170);
        assertFalse(MainActivity.adLoader.rewardPending);
        assertFalse(billing.loading);
    }

    // The page's command lines, as its buttons hand them to alert().
    private static List<String> commands(String page) {
        List<String> out = new ArrayList<>();
        // Captures each single-quoted alert argument that starts with app_cmd>; only the &amp;
        // entity is turned back into &, and any other entity passes through unchanged.
        Matcher m = Pattern.compile("alert\\('(app_cmd>[^']*)'\\)").matcher(page);
        while (m.find())
            out.add(m.group(1).replace("&amp;", "&"));
        return out;
    }

    private static void alert(WebView view, String message) {
        // Calls the chrome client's onJsAlert directly, as the page's alert() would, with the last
        // loaded URL and a JsResult whose receiver does nothing.
        shadowOf(view).getWebChromeClient().onJsAlert(view, shadowOf(view).getLastLoadedUrl(), message, new JsResult(r -> { }));
    }

    @Test
    public void freePointTwoOpensTheOfferWallPageAndItsCommandsReachTheApp() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        device.click(device.main(), R.id.btnTitlePoint);
        // The second free-point button opens the ad library's partner web screen.
        device.click(device.top(), R.id.btnFreePoint2);
        device.until("the offer wall", 5000, () -> device.top() instanceof PartnerWebActivity);
        PartnerWebActivity wall = (PartnerWebActivity) device.top();
        assertEquals("무료 충전소", wall.getTitle().toString());
        WebView view = (WebView) views(wall.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        String url = shadowOf(view).getLastLoadedUrl();
        // The wall URL must start with the stub server's partner page, partner 1 and this user's
        // index as cust_id, and must end with the title bar colour.
        assertTrue(url, url.startsWith(device.server.baseUrl() + "partner/api_main.php?partner_id=1&cust_id=" + me.index + "&"));
        assertTrue(url, url.endsWith("&title_bar_color=2A6FDB"));

        // Fetches the same page from the stub server to read the command lines of its buttons.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        List<String> scripts = new ArrayList<>();
        for (String line : commands(page)) {
            // close is held back because it would leave the wall; it is sent on its own further
            // down.
            if (line.endsWith("close"))
                continue;
            alert(view, line);
            // The advertising id's answer arrives later than one step, so its script is waited for
            // before it is recorded.
            if (line.endsWith("advertising_id"))
                device.until("the advertising id", 5000, () -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:setAdvertisingID"));
            device.step();
            // Records the last URL loaded after each command, since the app answers the page by
            // loading javascript: URLs.
            scripts.add(shadowOf(view).getLastLoadedUrl());
        }
        // no advertising id on this device, the coupon's app is not installed
        assertTrue(scripts.contains("javascript:setAdvertisingID('null');"));
        assertTrue(scripts.contains("javascript:confirm_coupon(false);"));
        // The device id's value varies, so only the call's prefix is checked.
        assertTrue(scripts.toString(), scripts.stream().anyMatch(x -> x.startsWith("javascript:setDeviceID('")));
        assertEquals("설치 후 앱을 한 번 실행하면 포인트가 적립됩니다.", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LOVE-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The install command records the package under PN_1 in the PackageList preferences.
        assertEquals("com.example.fortune", app.getSharedPreferences("PackageList", 0).getString("PN_1", null));
        assertEquals("21", app.getSharedPreferences("PopupData", 0).getString("PopupNo", null));
        List<String> opened = new ArrayList<>();
        // Drains the application's record of started intents and keeps their data URIs, where the
        // market and browser links end up.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
            opened.add(String.valueOf(i.getData()));
        assertTrue(opened.toString(), opened.contains("market://details?id=com.example.lovepuzzle"));
        assertTrue(opened.toString(), opened.contains("http://event.example/spring"));

        // a plain alert is a dialog; the close button leaves for the points screen
        alert(view, "쿠폰이 발급되었습니다.");
        assertEquals("쿠폰이 발급되었습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Now the held-back close command, which must return to the points screen.
        alert(view, "app_cmd>action=close");
        device.step();
        assertTrue(device.top() instanceof ActivityBilling);

        // the wall's title leaves the library on its server; location goes to the wall's own pages only
        Integer[] status = { null };
        // appStarted talks to the ad server and returns a status, so it runs on its own thread
        // while the main looper keeps stepping; the one-slot array carries the result back.
        new Thread(() -> status[0] = AdSdk.appStarted(wall)).start();
        device.until("app_started", 10000, () -> status[0] != null);
        // 1 here, against -1 in the next test when the ad server does not know the app.
        assertEquals(1, (int) status[0]);
        List<Boolean> allowed = new ArrayList<>();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt(device.server.baseUrl(), (o, allow, retain) -> allowed.add(allow));
        chrome.onGeolocationPermissionsShowPrompt("http://elsewhere.example/", (o, allow, retain) -> allowed.add(allow));
        // The geolocation prompt is allowed for the stub server's own origin and refused for any
        // other, in call order.
        assertEquals(Arrays.asList(true, false), allowed);
        // back on the wall's first page leaves it
        device.click(device.top(), R.id.btnFreePoint2);
        device.until("the offer wall", 5000, () -> device.top() instanceof PartnerWebActivity);
        device.top().onBackPressed();
        device.step();
        assertTrue(device.top() instanceof ActivityBilling);
    }

    @Test
    public void libraryCallsReachTheAdServerAndTheBannerPopupReportsOpenAndClick() throws Exception {
        // A bare Activity as the host, so the library runs without any of the app's own screens.
        Activity host = device.launch(Activity.class, new Intent());
        AdSdk.setLogEnabled(true);
        AdSdk.setCustId("77");
        Integer[] status = { null };
        new Thread(() -> status[0] = AdSdk.appStarted(host)).start();
        device.until("app_started", 10000, () -> status[0] != null);
        assertEquals(1, (int) status[0]);
        // The ad server keeps each start's parameters; app_id 1 is the partner listed in its
        // partners.
        assertEquals("1", device.server.ads.starts.get(0).get("app_id"));
        // an app the ad server does not know
        device.server.ads.partners.clear();
        status[0] = null;
        new Thread(() -> status[0] = AdSdk.appStarted(host)).start();
        device.until("app_started", 10000, () -> status[0] != null);
        assertEquals(-1, (int) status[0]);
        // Restores the known partner for the rest of the test.
        device.server.ads.partners.add("1");

        List<Object> results = new ArrayList<>();
        // Every callback's data is recorded in order: the first is the shown ad's number, and the
        // last comes after the popup closes.
        AdSdk.getAdsyncPopupList(host, (context, data) -> results.add(data));
        device.until("the banner popup", 10000, () -> device.top() instanceof BannerPopupActivity);
        assertEquals("21", results.get(0));
        device.until("set_open", 10000, () -> device.server.ads.opens.size() == 1);
        Map<String, String> open = device.server.ads.opens.get(0);
        assertEquals("21", open.get("ad_no"));
        View banner = views(device.top().getWindow().getDecorView(), NetworkImageView.class, new ArrayList<>()).get(0);
        banner.performClick();
        device.until("set_click", 10000, () -> device.server.ads.clicks.size() == 1);
        // The click reports the same open_no the open was recorded with, which links the two
        // reports.
        assertEquals(open.get("open_no"), device.server.ads.clicks.get(0).get("open_no"));
        assertEquals("http://event.example/spring", String.valueOf(shadowOf(app).getNextStartedActivity().getData()));
        // The popup's first ImageButton is used as its close button.
        views(device.top().getWindow().getDecorView(), android.widget.ImageButton.class, new ArrayList<>()).get(0).performClick();
        device.step();
        // The host itself, the same instance, must be in front again.
        assertTrue(device.top() == host);
        assertEquals(99, results.get(results.size() - 1));
    }
}
