/*
 * Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics), the crash-reporting kit,
 * which cannot be had in this build. There is no report server: the user name, user identifier and
 * log lines are kept in memory and written to logcat through android.util.Log, and an uncaught
 * crash is logged together with them before the previous handler runs.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    /** Only the most recent lines are kept, like the log attached to a crash report. */
    private static final int MAX_LOG_LINES = 64;

    private static final List<String> logLines = new ArrayList<>();
    private static String userName;
    private static String userIdentifier;
    private static boolean handlerInstalled = false;

    /**
     * The kit instance handed to the initializer. The first instance made installs the crash
     * handler; later instances share it.
     */
    public Crashlytics() {
        installCrashHandler();
    }

    public static void setUserName(String name) {
        synchronized (logLines) {
            userName = name;
        }
        Log.i(TAG, "user name: " + name);
    }

    public static void setUserIdentifier(String identifier) {
        synchronized (logLines) {
            userIdentifier = identifier;
        }
        Log.i(TAG, "user identifier: " + identifier);
    }

    /**
     * Keeps the message for a later crash report and writes it to logcat. A null message (such as
     * a missing exception message) is kept as "null".
     */
    public static void log(String msg) {
        String line = String.valueOf(msg);
        synchronized (logLines) {
            if (logLines.size() == MAX_LOG_LINES) {
                logLines.remove(0);
            }
            logLines.add(line);
        }
        Log.d(TAG, line);
    }

    private static void installCrashHandler() {
        synchronized (logLines) {
            if (handlerInstalled) {
                return;
            }
            handlerInstalled = true;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    StringBuilder report = new StringBuilder();
                    synchronized (logLines) {
                        report.append("crash in thread ").append(thread.getName())
                                .append(", user name: ").append(userName)
                                .append(", user identifier: ").append(userIdentifier);
                        for (String line : logLines) {
                            report.append("\n  log: ").append(line);
                        }
                    }
                    Log.e(TAG, report.toString(), throwable);
                } catch (Throwable ignored) {
                    // Reporting must never stop the previous handler from running.
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
