/*
 * Remembers the Activity passed to prepare so that shutdown can report the end of the session
 * (type 2). The report carries the current time both as formatted text and in milliseconds.
 * prepare must come first, because the stored Activity is the context that the report uses. Any
 * exception during shutdown is caught and logged rather than thrown.
 */
package com.adsdk.core.base.ads.startup;

import android.app.Activity;

import com.adsdk.core.base.AdLog;
import com.adsdk.core.base.ads.session.SessionInfo;
import com.adsdk.core.base.ads.session.SessionReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the game's Activity for the end of the session.
 */
public class AppStarter {
    private static Activity activity = null;

    public static void prepare(Activity activity) {
        AppStarter.activity = activity;
    }

    /**
     * Reports the session's end (type 2), stamped now.
     */
    public static void shutdown() {
        try {
            long now = System.currentTimeMillis();
            SessionInfo session = new SessionInfo();
            session.setType(2);
            session.setStartText(new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date(now)));
            session.setStartStamp(now);
            SessionReporter.report(activity, session);
        } catch (Exception e) {
            AdLog.logError(e);
        }
    }
}
