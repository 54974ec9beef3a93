/*
 * Thin wrappers over android.util.Log: verbose, debug, info, warn and error map to Log.v, d, i, w
 * and e. Each has an overload with a Throwable, which Log appends to the message. Tags and
 * messages pass through unchanged.
 */
package syslog;

import android.util.Log;

/**
 * 系统日志输出
 */
public final class SystemLog {

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void verbose(String tag, String message, Throwable tr) {
        Log.v(tag, message, tr);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable tr) {
        Log.d(tag, message, tr);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(String tag, String message, Throwable tr) {
        Log.i(tag, message, tr);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable tr) {
        Log.w(tag, message, tr);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }
}
