/*
 * Builds a JSON object from the session's type, startText and startStamp and hands it to
 * HttpPoster for the session-log URL. The post runs on its own thread, so report returns before it
 * is sent.
 */
package com.adsdk.core.base.ads.session;

import android.content.Context;

import com.adsdk.mediation.core.api.net.HttpPoster;
import com.urloct.ConfigOct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a session event to the server.
 */
public class SessionReporter {

    public static void report(Context context, SessionInfo session) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", session.type);
        obj.put("startText", session.startText);
        obj.put("startStamp", session.startStamp);
        HttpPoster.getInstance(context).post(ConfigOct.getInstance().getURL_SESSION_LOG(), obj);
    }
}
