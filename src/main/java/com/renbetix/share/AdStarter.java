/*
 * Starts the ad display queue once, and only when three things hold: the game has handed over its
 * Activity, the ad config is ready, and AdController.autoShow is on. start stores the Activity and
 * goes straight on if the config is already ready. onConfigApplied, visible within the package, is
 * the other entry, so the queue starts on whichever call comes second. The stored Activity is
 * cleared once it has been used.
 */
package com.renbetix.share;

import android.app.Activity;

import com.ads.mediation.core.AdDisplayQueue;
import com.adsdk.core.AdController;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;

/**
 * Runs the start-up queue (AdDisplayQueue.loadAds) once the ad config is applied, when
 * AdController.autoShow is on.
 */
public class AdStarter {
    private static final AdStarter instance = new AdStarter();
    private Activity activity = null;

    private AdStarter() {
    }

    public static AdStarter getInstance() {
        return instance;
    }

    public void start(Activity activity) {
        this.activity = activity;
        // isReady with AdSlotType.Null is the check the tests use for the whole config having
        // loaded. When it is false, the Activity stays stored until onConfigApplied is called.
        if (AdConfigLoader.getInstance().isReady(AdSlotType.Null)) {
            onConfigApplied();
        }
    }

    void onConfigApplied() {
        if (activity == null || !AdController.autoShow) {
            return;
        }
        // Clearing the field before posting means a later onConfigApplied returns at the null
        // check, so one start leads to at most one loadAds.
        Activity started = activity;
        activity = null;
        // loadAds is posted to the Activity's UI thread, whichever thread made this call.
        started.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdDisplayQueue.loadAds();
            }
        });
    }
}
