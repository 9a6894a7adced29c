/*
 * Keeps one poster for the whole process, bound to the application context of the first caller.
 * Each report is sent on a new thread through ChargeReporter.postRequest.
 */
package com.adsdk.mediation.core.api.net;

import android.content.Context;

import com.adsdk.core.base.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

import pay.chargelog.ChargeReporter;

/**
 * Posts a JSON report on a background thread, with the game's package name added.
 */
public class HttpPoster {
    private static HttpPoster instance = null;
    private final Context context;

    private HttpPoster(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HttpPoster getInstance(Context context) {
        if (instance == null) {
            instance = new HttpPoster(context);
        }
        return instance;
    }

    public void post(final String url, JSONObject obj) {
        try {
            // put changes the caller's object, so the package name is still in it after the call.
            // If adding the name fails, the error is logged and the post still goes out.
            obj.put("packageName", context.getPackageName());
        } catch (JSONException e) {
            AdLog.logError(e);
        }
        // The body is serialized on the caller's thread, so later changes to obj do not reach the
        // request.
        final String body = obj.toString();
        new Thread() {
            @Override
            public void run() {
                ChargeReporter.postRequest(url, body);
            }
        }.start();
    }
}
