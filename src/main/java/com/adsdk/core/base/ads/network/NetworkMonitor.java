/*
 * Registers one connectivity receiver, on the Activity passed to the first call of start. Each
 * broadcast that finds the network connected while AdConfigLoader has no applied config calls init
 * again. init itself ignores calls made while a fetch is still running.
 */
package com.adsdk.core.base.ads.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.adsdk.core.config.AdSlotConfig.AdSlotType;
import com.renbetix.share.AdConfigLoader;

import pay.config.PayConfigHelper;

/**
 * Loads the ad config again when the network comes back while the config is not ready.
 */
public class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();
    private boolean started = false;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public void start(final Activity activity) {
        // Later calls return here, so only one receiver is ever registered.
        if (started) {
            return;
        }
        started = true;
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // isReady(Null) only checks that a config was applied, whatever ads are loaded.
                if (PayConfigHelper.isNetworkConnected(context)
                        && !AdConfigLoader.getInstance().isReady(AdSlotType.Null)) {
                    AdConfigLoader.getInstance().init(activity);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
