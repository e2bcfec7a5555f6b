// Stand-in for the Tapjoy offerwall SDK (com.tapjoy), an AAR no Maven class path takes: only the
// members this project calls. It connects at once, its one placement always has content, and
// showing it opens and closes the (empty) wall, reporting each step to the listeners on the
// main thread.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean connected;

    /**
     * Always succeeds, ignoring its arguments; Tapjoy can call onConnectFailure.
     */
    public static void connect(Context context, String appKey, Hashtable<String, String> flags, final TJConnectListener listener) {
        connected = true;
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onConnectSuccess();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    /**
     * Does nothing here, unlike Tapjoy, which records the user ID.
     */
    public static void setUserID(String id) {
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
