/*
 * Sends the SDK's messages to the Android log under the tag "AdLog". log, logInfo and info all
 * write at info level, logDebug and debug at debug level, and logError and error at error level;
 * within each group the methods differ only in name. showToast also posts a Toast, but only once
 * setContext has been called and debug mode is on; otherwise it just logs.
 */
package com.adsdk.core.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.adsdk.core.AdController;

/**
 * The ad SDK's log. Every method writes to the Android log under one tag; showToast is a debug aid
 * that shows only while AdController.debugMode is on.
 */
public class AdLog {
    private static final String TAG = "AdLog";
    private static Context context = null;

    public static void setContext(Context context) {
        AdLog.context = context;
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(Exception e) {
        // String.valueOf turns a null message into the text "null", so an exception without a
        // message is still logged with its stack trace.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void showToast(final String msg) {
        Log.d(TAG, msg);
        if (AdController.debugMode && context != null) {
            // A Toast needs a looper thread. Posting to the context's main looper lets showToast
            // be called from any thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
