/*
 * Wraps Robolectric's activity controllers into one simulated task. launch pauses and stops the
 * screen in front. step moves the main looper on by elapsed time, starts the activities the app
 * requested, destroys finishing screens after handing their results back, and resumes the next
 * one. The started list and the front pointer are the state every helper reads, and top and find
 * search it newest first. Before each test, resetState puts back every mutable static of the
 * compiled app classes so that globals and timers from one test do not reach the next.
 */
package kr.co.quaranor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * Runs the app the way a device would, for the start command and the tests: the stub server on a
 * free port with the app's server setting pointed at it, the launcher activity, every activity the
 * app starts (with results handed back), and the main looper while the app talks to the server.
 * A test class holds one as a JUnit rule: {@code @Rule public final AppDriver device = new AppDriver();}
 */
public class AppDriver extends ExternalResource {
    /**
     * Replaced on every start; null until the first before().
     */
    public StubServer server;
    /**
     * Every activity the driver created, oldest first, until step destroys it; tests read its last
     * entry to reach the newest screen.
     */
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * Wall time of the previous step; starting at 0 means the first step idles the full one-second
     * cap.
     */
    private long lastStep;
    // the screen in front (resumed), or null
    private ActivityController<? extends Activity> front;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws Exception {
        // Statics are reset before the lines below assign server addresses, so the reset cannot
        // undo them.
        resetState();
        // each screen its own context, as on a device (see ShadowReceiverContext)
        System.setProperty("robolectric.createActivityContexts", "true");
        // Every later address comes from server.baseUrl(), since the port is only known once the
        // server is up.
        server = StubServer.start(0);
        BasicInfo.serverUrl = server.baseUrl();
        // the push service and the ad library's servers are the stub server too
        com.google.android.gms.gcm.GoogleCloudMessaging.pushServer = server.baseUrl();
        // The regex removes a single trailing slash from the base URL.
        com.brabelor.api.BrabelorApi.prodBaseUrl = server.baseUrl().replaceAll("/$", "");
        com.brabelor.lib.PartnerWebActivity.homeUrl = com.brabelor.api.BrabelorApi.prodBaseUrl;
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that permission checks pass without any request dialog.
        shadowOf(app).grantPermissions(android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // Registers the provider under the media store authority so that the camera path's call
        // reaches it.
        Robolectric.setupContentProvider(MediaScannerProvider.class, MediaStore.AUTHORITY);
    }

    // The device's media provider as far as starting the camera asks it: the framework has a
    // camera's file:// output (targetSdk < 30) scanned into a content uri; here it stays the file uri.
    public static class MediaScannerProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(path)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    public void stop() {
        server.stop();
    }

    // Robolectric keeps the app's classes, and so their static fields, from one test to the next
    // in the same sandbox: put every static field of the app and its stand-ins back to the value it
    // had when the first test of the sandbox began, and stop the timers that an earlier test started.
    private static Map<Field, Object> initialStatics;

    /**
     * On the first call, walks target/classes, loads and initialises each class, and snapshots
     * every non-final, non-synthetic static; names that start with the R class's name are skipped.
     * Every call then writes those snapshots back.
     */
    public static void resetState() throws Exception {
        if (initialStatics == null) {
            initialStatics = new HashMap<>();
            // Relative to the working directory, so tests must run from the module root.
            Path classes = Paths.get("target/classes");
            List<Path> files;
            try (Stream<Path> walk = Files.walk(classes)) {
                files = walk.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path f : files) {
                // Turns a path such as a/b/C$D.class into the binary name a.b.C$D that
                // Class.forName expects.
                String name = classes.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
                if (name.startsWith("kr.co.quaranor.love.R"))
                    continue;
                for (Field field : Class.forName(name, true, AppDriver.class.getClassLoader()).getDeclaredFields()) {
                    int m = field.getModifiers();
                    // Only fields that can be set back are kept, so final and synthetic fields are
                    // left alone.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        // Keeps the reference, not a copy, so changes made to a mutable object's
                        // contents are not undone.
                        initialStatics.put(field, field.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : initialStatics.entrySet()) {
            // a timer that an earlier test's screens left running (MainActivity's AutoLoginTask...)
            Object now = e.getKey().get(null);
            // A timer that differs from the snapshot was created since, so it is cancelled before
            // the field is reset; otherwise its thread would keep running tasks during the next
            // test.
            if (now instanceof java.util.Timer && now != e.getValue())
                ((java.util.Timer) now).cancel();
            e.getKey().set(null, e.getValue());
        }
    }

    // Registers a user on the stub server as the registration screen would, and saves its unique
    // id where the app keeps it. Returns the stub server's user.
    public stubserver.Store.User registerSaved(String nickname, int sex, int age) throws Exception {
        // Posts the form the registration screen sends, with an empty user_index and password.
        String reply = post("update_profile.php", "version", "1", "user_index", "", "user_passwd", "", "sex", String.valueOf(sex),
                "subject", "1", "intro", "none", "nickname", nickname, "age", String.valueOf(age));
        // Takes the text between the unique_id tags; if the tag is missing, replaceAll matches
        // nothing and the whole reply comes back unchanged.
        String uniqueId = reply.replaceAll("(?s).*<unique_id>(.*)</unique_id>.*", "$1");
        BasicInfo.uniqueId = uniqueId;
        ChatDatabaseHelper db = new ChatDatabaseHelper(RuntimeEnvironment.getApplication());
        // The id sits in BasicInfo only for this save and is cleared afterwards, so the app has to
        // find it in its database at launch.
        db.saveUniqueId();
        db.close();
        BasicInfo.uniqueId = "";
        return server.store.byUniqueId(uniqueId);
    }

    // A registered user who starts the app and reaches the tab screen, logged in to the chat server.
    public stubserver.Store.User loginAs(String nickname, int sex, int age) throws Exception {
        stubserver.Store.User me = registerSaved(nickname, sex, age);
        launchApp();
        // Waits for all three: the connected state, a tab fragment on the main screen, and this
        // user's session on the server.
        until("login to the tab screen", 15000, () -> MainActivity.connectionState == 5 && main() != null
                && main().getSupportFragmentManager().findFragmentById(kr.co.quaranor.love.R.id.fragment_view) != null
                && server.store.session(me.index) != null);
        return me;
    }

    public MainActivity main() {
        return find(MainActivity.class);
    }

    // Taps a tab of the tab screen (1 near, 2 ranking, 3 talk, 4 story, 5 zones, 6 messages,
    // 7 multi-messages, 8 etc, 9 market) and waits for its screen.
    public android.support.v4.app.Fragment tab(int tab) throws InterruptedException {
        // Slot 0 holds 0 so tab numbers 1 to 9 index the array directly; tab 0 finds no view and
        // fails in click.
        int[] ids = { 0, kr.co.quaranor.love.R.id.btnTabNear, kr.co.quaranor.love.R.id.btnTabRanking, kr.co.quaranor.love.R.id.btnTabBoard,
                kr.co.quaranor.love.R.id.btnTabStory, kr.co.quaranor.love.R.id.btnTabZone, kr.co.quaranor.love.R.id.btnTabMessage,
                kr.co.quaranor.love.R.id.btnTabMulti, kr.co.quaranor.love.R.id.btnTabEtc, kr.co.quaranor.love.R.id.btnTabMarket };
        click(main(), ids[tab]);
        step();
        // Returns whatever fragment is in the container after one step; a tab that loads later
        // needs a further until.
        return main().getSupportFragmentManager().findFragmentById(kr.co.quaranor.love.R.id.fragment_view);
    }

    // Taps a view of the screen (performClick, as a finger would) and runs the device one step.
    public void click(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view fails with its resource name and the screen instead of a
        // NullPointerException.
        if (v == null)
            throw new AssertionError("no view " + a.getResources().getResourceName(id) + " on " + a);
        v.performClick();
        step();
    }

    public String post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments come as key, value pairs, so the count must be even; only values are
        // URL-encoded, e.g. "k", "x y" gives k=x+y.
        for (int i = 0; i < keysAndValues.length; i += 2)
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        HttpURLConnection con = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Enabling output makes the connection send the form as a POST.
        con.setDoOutput(true);
        DataOutputStream out = new DataOutputStream(con.getOutputStream());
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        // Reading the response completes the request, and an error status throws IOException here.
        return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    // Starts a screen in front of the current one, which is paused and stopped as on a device.
    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // The old front screen is paused before the new one is created and stopped once the new
        // one is up, in device order.
        ActivityController<? extends Activity> behind = front;
        if (behind != null)
            behind.pause();
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        if (behind != null)
            behind.stop();
        started.add(controller);
        front = controller;
        return controller.get();
    }

    /**
     * Maps an activity back to its controller by identity; null if the driver did not start it.
     */
    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : started)
            if (c.get() == a)
                return c;
        return null;
    }

    // Starts the launcher activity the manifest names.
    public Activity launchApp() {
        return launch(ActivityPermission.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        // Newest first; a screen that has finished but that step has not destroyed yet is skipped.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed())
                return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> activityClass) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            // Unlike top, this still returns a finishing screen until step destroys it.
            if (activityClass.isInstance(a) && !a.isDestroyed())
                return (T) a;
        }
        return null;
    }

    // One step of the device: runs the main looper, creates what the app started (the caller is the
    // screen in front), hands results back when a screen finishes.
    public void step() {
        // the device's clock moves on with the real one, at least a frame a step, so delayed work
        // (layout, Volley's image delivery, timeouts) runs as it would on a device
        long now = System.currentTimeMillis();
        // Idles by the real time since the last step, clamped to between 20 and 1000 ms: 5 ms
        // elapsed idles 20 ms, and 3 s elapsed idles 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(20, Math.min(now - lastStep, 1000))));
        lastStep = now;
        // the started-activities list is the instrumentation's, one for all screens and for the
        // starts of a receiver while no screen is up
        ShadowActivity.IntentForResult next;
        // Each request starts from whatever is on top at that moment; every launch changes top, so
        // a chain of starts stacks in order.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null)
            startFrom(top(), next.intent, next.requestCode);
        // Iterates a copy because finishing screens are removed from started inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                // Results go back before the finished screen is destroyed.
                deliverResult(a);
                // Only the front screen needs pausing and stopping, since launch already stopped
                // the screens it covered.
                if (c == front) {
                    c.pause().stop();
                    front = null;
                }
                c.destroy();
                started.remove(c);
            }
        }
        // When the front screen is gone, the newest live screen is restarted and resumed, as after
        // Back on a device.
        if (front == null && top() != null) {
            front = controllerOf(top());
            front.restart().resume();
        }
        // A final idle runs the work the lifecycle calls just posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Entries hold the started activity, its caller, the request code and the start intent, and
     * are removed when the started activity finishes.
     */
    private final List<Object[]> waitingResults = new ArrayList<>();

    private void startFrom(Activity caller, Intent intent, int requestCode) {
        if (intent.getComponent() == null)
            return; // another app's screen (browser, market, camera ...): not run here
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // CLEAR_TASK finishes every screen, the caller included, for the next step to destroy;
            // with front cleared, the new screen is launched with nothing to pause.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                if (front != null)
                    front.pause().stop();
                front = null;
                for (ActivityController<? extends Activity> c : started)
                    c.get().finish();
            }
            Activity a = launch(cls, intent);
            // A negative code (a plain start) or no caller registers no result.
            if (requestCode >= 0 && caller != null)
                waitingResults.add(new Object[] { a, caller, requestCode, intent });
        } catch (ClassNotFoundException e) {
            // A component the test classpath cannot load stops the step with an error.
            throw new IllegalStateException(e);
        }
    }

    private void deliverResult(Activity finished) {
        // Iterates a copy since matches are removed; every entry for this activity is delivered.
        for (Object[] w : new ArrayList<>(waitingResults)) {
            if (w[0] != finished)
                continue;
            waitingResults.remove(w);
            ShadowActivity s = shadowOf(finished);
            // receiveResult is given the original start intent, which it uses to match the
            // caller's pending request.
            shadowOf((Activity) w[1]).receiveResult((Intent) w[3], s.getResultCode(), s.getResultIntent());
        }
    }

    /** Steps the device until the condition holds; fails after the timeout. */
    public void until(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        // Steps before checking, so the condition always sees at least one step, and a condition
        // that holds on the last step before the deadline still passes.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + "; on screen: " + top() + " " + texts(top()));
            // The real sleep lets server and background threads progress between steps.
            Thread.sleep(20);
        }
    }

    /** Steps the device for a while so that pending work settles. */
    public void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Unlike until, runs for the whole time with no condition to stop early.
        while (System.currentTimeMillis() < end) {
            step();
            Thread.sleep(20);
        }
    }

    /** The texts of a screen's visible views, in layout order. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        // A null screen, as top() gives when none is up, yields an empty list.
        if (a != null)
            collect(a.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View v, List<String> out) {
        // A hidden view hides its whole subtree, unlike the views walk in AdsTest.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Null and empty texts are skipped.
            if (t != null && t.length() > 0)
                out.add(t.toString());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }
}
