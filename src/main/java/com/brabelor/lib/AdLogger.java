/*
 * log and debug both go to AppLogger.debug and info goes to AppLogger.info; this class has no
 * error level.
 */
package com.brabelor.lib;

import com.brabelor.api.log.AppLogger;

// AppLogger 와 같은 스위치를 쓰는 라이브러리 내부 로그
public class AdLogger {
    public static void log(String msg) {
        AppLogger.debug(msg);
    }

    public static void info(String msg) {
        AppLogger.info(msg);
    }

    public static void debug(String msg) {
        AppLogger.debug(msg);
    }
}
