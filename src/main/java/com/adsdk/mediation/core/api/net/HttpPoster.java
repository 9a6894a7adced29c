package com.adsdk.mediation.core.api.net;

import android.content.Context;

import com.adsdk.core.base.AdLog;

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

    public void post(final String url, final JSONObject obj) {
        new Thread() {
            @Override
            public void run() {
                try {
                    obj.put("packageName", context.getPackageName());
                    ChargeReporter.postRequest(url, obj.toString());
                } catch (Exception e) {
                    AdLog.logError(e);
                }
            }
        }.start();
    }
}
