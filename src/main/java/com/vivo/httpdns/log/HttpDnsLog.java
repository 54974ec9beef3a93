/*
 * Static logging facade that prefixes each message with optional tag, package and thread markers
 * and splits the result into 4000-character pieces. Each piece goes to the system log and, once
 * one is set up, to a FileLogWriter. The switches come from system properties read once at class
 * load. init supplies the package tag, the debug flag and the file writer, so messages logged
 * before init carry an empty package tag and reach no file. The level methods do not check
 * logEnabled themselves; callers such as isAppDebuggable test it before logging.
 */
package com.vivo.httpdns.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vivo.httpdns.util.SystemProps;

import java.io.File;

import syslog.SystemLog;

public final class HttpDnsLog {

    public final static boolean propLogEnabled;

    /**
     * 普通日志
     */
    public final static boolean logEnabled;

    /**
     * sensitive 日志
     */
    public final static boolean sensitiveLogEnabled;
    private static final String DEFAULT_TAG = "Vhs_HttpDns";
    private static final String DLOG_TAG = "DLog";
    private static final String CTRL_PROP = "persist.sys.log.ctrl";
    private static final String SENSITIVE_LOG_PROP = "prop.httpdns.sensitive.log";
    private static final String LOG_PROP = "prop.httpdns.log";
    private static final String FILE_LOG_PROP = "persist.httpdns.file.log";
    private static final String FILE_LOG_SIZE_PROP = "persist.httpdns.file.log.size";
    private static final String GTAG_PROP = "persist.httpdns.log.gtag";
    private static final String THREAD_PROP = "persist.httpdns.log.thread";
    private static final String PACKAGE_PROP = "persist.httpdns.log.package";
    /**
     * Only the exact value "yes" turns this on. It gates verbose and debug output to the system
     * log, and it is one of the two ways logEnabled can become true.
     */
    private static final boolean CTRL_ENABLED = "yes".equals(SystemProps.get(CTRL_PROP, "no"));
    private static boolean debugMode = false;
    private static final boolean fileLogEnabled = SystemProps.get(FILE_LOG_PROP, false);
    /**
     * Size in MB; the default -1 falls below the clamp in init and becomes 5.
     */
    private static final int fileLogSizeMb = SystemProps.get(FILE_LOG_SIZE_PROP, -1);
    private static final boolean gtagEnabled = SystemProps.get(GTAG_PROP, true);
    private static final boolean threadEnabled = SystemProps.get(THREAD_PROP, true);
    private static final boolean packageEnabled = SystemProps.get(PACKAGE_PROP, true);
    private static String packageTag = "";
    private static FileLogWriter fileWriter = null;

    static {
        propLogEnabled = SystemProps.get(LOG_PROP, "false").equals("true");
        // Example: log property "true" with ctrl "no" and file logging off leaves logEnabled
        // false.
        logEnabled = propLogEnabled && (CTRL_ENABLED || fileLogEnabled);
        sensitiveLogEnabled = SystemProps.get(SENSITIVE_LOG_PROP, "false").equals("true");
    }

    public static void error(String tag, String message) {
        writeChunked(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable tr) {
        writeChunked(Log.ERROR, tag, message, tr);
    }

    private static String formatMessage(String tag, String message) {
        StringBuilder builder = new StringBuilder();
        // Example with all three switches on, tag "Dns", package tag "app" and thread 12 named
        // "main": "[Dns]:[app][12][main] hello". A null message becomes the text "null".
        builder.append(gtagEnabled ? "[" + tag + "]:" : "");
        builder.append(packageEnabled ? "[" + packageTag + "]" : "");
        builder.append(threadEnabled ? "[" + Thread.currentThread().getId() + "][" + Thread.currentThread().getName() + "] " : "");
        builder.append(message);
        return builder.toString();
    }

    public static void info(String tag, String message) {
        writeChunked(Log.INFO, tag, message, null);
    }

    public static void warn(String tag, String message) {
        writeChunked(Log.WARN, tag, message, null);
    }

    public static void init(@NonNull Context context, boolean useSdCard) {
        if (context != null) {
            // Read from the context as passed, before switching to the application context. On the
            // first call no file writer exists yet, so its own log lines reach only the system
            // log.
            debugMode = isAppDebuggable(context);
            context = context.getApplicationContext();
            String packageName = context.getPackageName();
            // Keeps the part after the last dot, so "com.example.app" gives "app"; with no dot, or
            // a dot only at index 0, the whole name is used.
            int packagePos = packageName.lastIndexOf(".");
            if (packagePos > 0) {
                packageTag = packageName.substring(packagePos + 1);
            } else {
                packageTag = packageName;
            }
        }

        // The lock and null check stop a second writer from being built. If the external directory
        // is missing or cannot be made, nothing is stored and a later init can try again.
        if ((fileLogEnabled || useSdCard) && context != null) {
            synchronized (HttpDnsLog.class) {
                if (fileWriter == null) {
                    File dir = context.getExternalFilesDir("http-dns-log");
                    if (dir == null || (!dir.exists() && !dir.mkdirs())) {
                        return;
                    }
                    fileWriter = new FileLogWriter(new File(dir, "main.log"), packageTag);
                    // Clamps the MB setting into the range 5 to 100, so -1 gives 5, 40 stays 40
                    // and 200 gives 100; the 1024L factor makes the byte count a long.
                    int maxSize = fileLogSizeMb < 5 ? 5 : fileLogSizeMb;
                    maxSize = maxSize > 100 ? 100 : maxSize;
                    fileWriter.setMaxFileSize(maxSize * 1024 * 1024L);
                }
            }
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void debug(String tag, String message) {
        writeChunked(Log.DEBUG, tag, message, null);
    }

    private static void writeInner(int priority, String tag, String message, Throwable tr) {
        try {
            switch (priority) {
                case Log.VERBOSE: {
                    // Verbose and debug reach the system log only with the control property, while
                    // info, warn and error always do. Once the file writer exists, it receives
                    // every level.
                    if (CTRL_ENABLED) {
                        if (tr == null) {
                            SystemLog.verbose(tag, message);
                        } else {
                            SystemLog.verbose(tag, message, tr);
                        }
                    }
                    if (fileWriter != null) {
                        fileWriter.verbose(tag, message, tr);
                    }
                    break;
                }
                case Log.DEBUG: {
                    if (CTRL_ENABLED) {
                        if (tr == null) {
                            SystemLog.debug(tag, message);
                        } else {
                            SystemLog.debug(tag, message, tr);
                        }
                    }
                    if (fileWriter != null) {
                        fileWriter.debug(tag, message, tr);
                    }
                    break;
                }
                case Log.INFO: {
                    if (tr == null) {
                        SystemLog.info(tag, message);
                    } else {
                        SystemLog.info(tag, message, tr);
                    }
                    if (fileWriter != null) {
                        fileWriter.info(tag, message, tr);
                    }
                    break;
                }
                case Log.WARN: {
                    if (tr == null) {
                        SystemLog.warn(tag, message);
                    } else {
                        SystemLog.warn(tag, message, tr);
                    }
                    if (fileWriter != null) {
                        fileWriter.warn(tag, message, tr);
                    }
                    break;
                }
                case Log.ERROR: {
                    if (tr == null) {
                        SystemLog.error(tag, message);
                    } else {
                        SystemLog.error(tag, message, tr);
                    }
                    if (fileWriter != null) {
                        fileWriter.error(tag, message, tr);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions from either sink are caught here and only reported through Log.e, so they
            // do not reach the caller.
            Log.e(DLOG_TAG, "writeInner:" + e);
        }
    }

    /**
     * True means a flush was queued on the writer's thread, not that data is on disk; false means
     * no writer has been created.
     */
    public static boolean flushFileLog() {
        if (fileWriter != null) {
            fileWriter.flush();
            return true;
        }
        return false;
    }

    private static void writeChunked(int priority, String tag, @NonNull String message, Throwable tr) {
        String formattedMessage = formatMessage(tag, message);
        if (gtagEnabled) {
            // The original tag is already embedded in the text, so the output tag becomes the
            // shared default one.
            tag = DEFAULT_TAG;
        }
        int offset = 0;
        // 按每段 4000 字符分割多次输出
        final int chunkSize = 4000;
        // Example: a 9000-character text is sent as pieces 0–4000, 4000–8000 and 8000–9000, each
        // with the same throwable. Text of length 0, possible only with all prefixes off and an
        // empty message, logs nothing.
        while (offset < formattedMessage.length()) {
            writeInner(priority, tag, formattedMessage.length() < offset + chunkSize ? formattedMessage.substring(offset)
                    : formattedMessage.substring(offset, offset + chunkSize), tr);
            offset += chunkSize;
        }
    }

    public static void verbose(String tag, String message, Throwable tr) {
        writeChunked(Log.VERBOSE, tag, message, tr);
    }

    public static void verbose(String tag, String message) {
        writeChunked(Log.VERBOSE, tag, message, null);
    }

    public static void debug(String tag, String message, Throwable tr) {
        writeChunked(Log.DEBUG, tag, message, tr);
    }

    public static void info(String tag, String message, Throwable tr) {
        writeChunked(Log.INFO, tag, message, tr);
    }

    public static void warn(String tag, String message, Throwable tr) {
        writeChunked(Log.WARN, tag, message, tr);
    }

    private static boolean isAppDebuggable(Context context) {
        boolean res = false;
        try {
            // If reading the flag fails, the result stays false.
            res = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(DLOG_TAG, "readDebugModel", e);
            }
        }
        if (HttpDnsLog.logEnabled) {
            HttpDnsLog.info(DLOG_TAG, "readDebugModel: " + res);
        }
        return res;
    }
}
