/*
 * A static gate that forwards info, debug and error messages to android.util.Log under one fixed
 * tag; the flag starts off and is shared by the whole process.
 */
package com.brabelor.api.log;

import android.util.Log;

// SDK 로그 출력 (setLogEnabled 로 켠 경우에만 출력한다)
public class AppLogger {
    private static final String TAG = "brabelor";
    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean isEnabled) {
        logEnabled = isEnabled;
    }

    public static void info(String msg) {
        if (logEnabled) Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (logEnabled) Log.d(TAG, msg);
    }

    public static void error(String msg) {
        if (logEnabled) Log.e(TAG, msg);
    }
}
