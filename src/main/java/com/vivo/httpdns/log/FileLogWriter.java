/*
 * Buffers log lines in memory and writes them to one file in batches, doing all file work on a
 * single background thread. Each level method hands a WriteTask to the one-thread executor. That
 * task checks the file, adds a record to the shared pending list, and then either schedules a
 * delayed flush through a main-looper Handler or flushes at once when the batch is full. The
 * Handler's flush only queues a FlushTask back onto the same executor. Because this instance's
 * tasks run in submission order, clear and flush take effect after the writes queued before them.
 */
package com.vivo.httpdns.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class FileLogWriter {
    /**
     * Default cap of 5 × 1024 × 1024 = 5,242,880 bytes; once the file reaches the cap, the next
     * flush overwrites it instead of appending.
     */
    private static final long DEFAULT_MAX_SIZE = 5 * 1024 * 1024;

    private static final String LEVEL_VERBOSE = "V";
    private static final String LEVEL_DEBUG = "D";
    private static final String LEVEL_INFO = "I";
    private static final String LEVEL_WARN = "W";
    private static final String LEVEL_ERROR = "E";
    private static final int MSG_FLUSH = 1;

    /**
     * Static, so one Handler serves every instance. It is created on the first write that
     * schedules a flush, and it holds a weak reference only to the writer that created it.
     */
    private static Handler flushHandler;

    private File logFile;
    private String tag;
    private ExecutorService executor;
    private long maxFileSize = DEFAULT_MAX_SIZE;

    public FileLogWriter(File logFile, String tag) {
        this.logFile = logFile;
        this.tag = tag;
        // One worker thread with an unbounded queue runs tasks one at a time in submission order,
        // so this instance's writes, flushes and clears never overlap.
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void info(String source, String message) {
        enqueue(LEVEL_INFO, source, message, null);
    }

    public void verbose(String source, String message) {
        enqueue(LEVEL_VERBOSE, source, message, null);
    }

    public void warn(String source, String message) {
        enqueue(LEVEL_WARN, source, message, null);
    }

    public void error(String source, String message) {
        enqueue(LEVEL_ERROR, source, message, null);
    }

    public void info(String source, String message, Throwable tr) {
        enqueue(LEVEL_INFO, source, message, tr);
    }

    public void verbose(String source, String message, Throwable tr) {
        enqueue(LEVEL_VERBOSE, source, message, tr);
    }

    public void warn(String source, String message, Throwable tr) {
        enqueue(LEVEL_WARN, source, message, tr);
    }

    public void error(String source, String message, Throwable tr) {
        enqueue(LEVEL_ERROR, source, message, tr);
    }

    /**
     * Deletes the file after any earlier queued tasks have run; records still pending are kept,
     * and the next WriteTask recreates the file.
     */
    public void clear() {
        executor.execute(new ClearTask());
    }

    /**
     * Only queues a FlushTask, so records may not be on disk when this returns.
     */
    public void flush() {
        executor.execute(new FlushTask());
    }

    public void debug(String source, String message) {
        enqueue(LEVEL_DEBUG, source, message, null);
    }

    public void setMaxFileSize(long size) {
        this.maxFileSize = size;
    }

    public void debug(String source, String message, Throwable tr) {
        enqueue(LEVEL_DEBUG, source, message, tr);
    }

    /**
     * Static, so it is shared by all instances; a flush clears it only after every record has been
     * written without an exception.
     */
    private static LinkedList<LogRecord> pendingRecords = new LinkedList<>();

    private static class LogRecord {
        String tag;
        String source;
        String message;
        Throwable tr;
        /**
         * Set when the record is built, which happens on the caller's thread in enqueue, so the
         * printed time is the log call's time rather than the flush time.
         */
        long timestampMillis = System.currentTimeMillis();

        LogRecord(String tag, String source, String message, Throwable tr) {
            this.tag = tag;
            this.source = source;
            this.message = message;
            this.tr = tr;
        }
    }

    private class WriteTask implements Runnable {
        private LogRecord record;

        WriteTask(String tag, String source, String message, Throwable tr) {
            record = new LogRecord(tag, source, message, tr);
        }

        @Override
        public void run() {
            // A null file, a path that exists but is not a regular file, or a failed create turns
            // enabled off, and nothing turns it back on; enqueue then drops new messages, and
            // tasks already queued return here.
            if (logFile == null) {
                enabled = false;
            } else if (logFile.exists() && !logFile.isFile()) {
                enabled = false;
            } else {
                try {
                    if (!logFile.exists() && !logFile.createNewFile()) {
                        enabled = false;
                    }
                } catch (Exception e) {
                    enabled = false;
                }
            }
            if (!enabled) {
                return;
            }
            pendingRecords.add(record);
            // With the default batch of 32, records 1 to 31 only make sure one delayed flush
            // message is pending (60 s by default); the 32nd record cancels that message and
            // flushes at once on this thread.
            if (pendingRecords.size() < maxBatchSize) {
                if (flushHandler == null) {
                    flushHandler = new LogHandler(FileLogWriter.this);
                }
                // The hasMessages check keeps later writes from restarting the timer, so the delay
                // counts from the first unflushed record.
                if (!flushHandler.hasMessages(MSG_FLUSH)) {
                    Message message = flushHandler.obtainMessage(MSG_FLUSH);
                    flushHandler.sendMessageDelayed(message, flushDelayMillis);
                }
            } else {
                if (flushHandler != null) {
                    flushHandler.removeMessages(MSG_FLUSH);
                }
                new FlushTask().run();
            }
        }
    }

    private static class LogHandler extends Handler {
        private WeakReference<FileLogWriter> writerRef;

        LogHandler(FileLogWriter writer) {
            // The timer fires on the main thread, which only hands the work back to the executor
            // through flush(); the weak reference lets the writer be collected while a message is
            // pending.
            super(Looper.getMainLooper());
            writerRef = new WeakReference<>(writer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FLUSH) {
                FileLogWriter writer = writerRef.get();
                if (writer != null) {
                    writer.flush();
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

    private class FlushTask implements Runnable {
        @Override
        public void run() {
            int recordsSize = pendingRecords.size();
            if (recordsSize > 0) {
                PrintWriter writer = null;
                FileOutputStream out = null;
                try {
                    // Appends while the file is under maxFileSize; at or above it the stream opens
                    // in overwrite mode, so a full 5 MB file is emptied and restarted with this
                    // batch.
                    boolean append = logFile.length() < maxFileSize;
                    out = new FileOutputStream(logFile, append);
                    writer = new PrintWriter(out);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                    for (int i = 0; i < recordsSize; i++) {
                        LogRecord record = pendingRecords.get(i);
                        // Line layout is time, process id, "/", writer tag, space, level letter,
                        // "/", source, ": ", message, then a newline and any stack trace.
                        writer.write(format.format(new Date(record.timestampMillis))
                                + " "
                                + android.os.Process.myPid()
                                + "/"
                                + tag
                                + " "
                                + record.tag
                                + "/"
                                + record.source
                                + ": "
                                + record.message);
                        writer.write("\n");
                        if (record.tr != null) {
                            record.tr.printStackTrace(writer);
                        }
                        writer.flush();
                    }
                    // Reached only if the whole loop succeeds; if writing throws, the records stay
                    // pending for the next flush.
                    pendingRecords.clear();
                } catch (Exception e) {
                    // ignore
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
            }
        }
    }

    private class ClearTask implements Runnable {
        @Override
        public void run() {
            if (logFile != null && logFile.exists() && logFile.isFile()) {
                try {
                    if (!logFile.delete()) {
                        System.out.println("clear file log failed!!!");
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Batching settings read by WriteTask on the executor thread; a setter call affects the writes
     * processed after it.
     */
    private long flushDelayMillis = 60 * 1000;
    private int maxBatchSize = 32;
    private boolean enabled = true;

    private void enqueue(String tag, String source, String message, Throwable tr) {
        if (!enabled) {
            return;
        }
        executor.execute(new WriteTask(tag, source, message, tr));
    }

    public void setMaxBatchSize(int size) {
        this.maxBatchSize = size;
    }

    public void setFlushDelay(long millis) {
        this.flushDelayMillis = millis;
    }
}
