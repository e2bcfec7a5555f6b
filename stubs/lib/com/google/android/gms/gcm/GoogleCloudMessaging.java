// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), an AAR no Maven class path
// takes: only the members this project calls. register gives this install a registration id.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;
    private final Context context;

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
        return id;
    }
}
