// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), an AAR no Maven class path
// takes: only the members this project calls. register gives this install a registration id;
// once registered, the pushes the push server (pushServer, set by the host) keeps for that id are
// fetched and each is delivered to the app as its push broadcast: the ordered broadcast of action
// <package>.GCM_RECEIVE to the app's own receivers, with the push's extras, the next when the
// last receiver has finished.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class GoogleCloudMessaging {
    // base URL of the push server (push_fetch.php), or null: no pushes
    public static String pushServer;
    private static GoogleCloudMessaging instance;
    private final Context context;
    private Thread receiver;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null)
            instance = new GoogleCloudMessaging(context);
        return instance;
    }

    // One id per install, kept in the app's preferences.
    public synchronized String register(String... senderIds) throws IOException {
        android.content.SharedPreferences prefs = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("reg_id", null);
        if (id == null) {
            id = "gcm-" + UUID.randomUUID();
            prefs.edit().putString("reg_id", id).commit();
        }
        if (receiver == null) {
            final String regId = id;
            receiver = new Thread("gcm-standin") {
                public void run() {
                    receive(regId);
                }
            };
            receiver.setDaemon(true);
            receiver.start();
        }
        return id;
    }

    // Fetches the pending pushes every 200 ms while this is the app's instance.
    private void receive(String regId) {
        while (instance == this && pushServer != null) {
            try {
                URL url = new URL(pushServer + "push_fetch.php?reg_id=" + URLEncoder.encode(regId, "UTF-8"));
                InputStream in = url.openStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0;)
                    body.write(buffer, 0, n);
                in.close();
                JSONArray pushes = new JSONArray(body.toString("UTF-8"));
                for (int i = 0; i < pushes.length(); i++)
                    deliver(pushes.getJSONObject(i));
                Thread.sleep(200);
            } catch (Exception e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    // One push at a time: returns once the ordered broadcast has passed its last receiver. Its
    // receivers run on the main thread in turn, each posting the next when it finishes, so it has
    // finished when the main thread has nothing left to run (a receiver that aborts it skips the
    // final receiver a device would still call, so none is used).
    private void deliver(JSONObject push) throws Exception {
        // Real GCM delivers through the com.google.android.c2dm.intent.RECEIVE broadcast, not this
        // action, and does not wait for receivers to finish.
        Intent intent = new Intent(context.getPackageName() + ".GCM_RECEIVE");
        intent.setPackage(context.getPackageName());
        for (Iterator<String> keys = push.keys(); keys.hasNext();) {
            String key = keys.next();
            Object value = push.get(key);
            if (value instanceof Integer)
                intent.putExtra(key, (Integer) value);
            else
                intent.putExtra(key, String.valueOf(value));
        }
        context.sendOrderedBroadcast(intent, null);
        Handler main = new Handler(Looper.getMainLooper());
        final boolean[] idle = new boolean[1];
        while (!idle[0]) {
            final CountDownLatch ran = new CountDownLatch(1);
            main.post(new Runnable() {
                public void run() {
                    idle[0] = Looper.myQueue().isIdle();
                    ran.countDown();
                }
            });
            ran.await();
        }
    }
}
