/*
 * Runs every callback through one Handler on the main looper, so results arrive only when a test
 * idles it, and never as a failure, no-fill or skip, which real networks can report.
 */
package com.adnetwork;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad networks' SDKs (vungle, unity, admob, ...), which are ad services that can't
 * be reached here. A start or a load completes at once (posted to the main looper), a play
 * completes as watched, and a banner is a plain bar with the word "Ad" at the bottom of the
 * Activity.
 */
public class AdNetwork {
    private static final String TAG = "AdNetwork";
    private static final Handler main = new Handler(Looper.getMainLooper());

    public interface PlayListener {
        void onStarted();

        void onCompleted();
    }

    public static void start(String network, Runnable started) {
        Log.i(TAG, network + " started");
        main.post(started);
    }

    public static void load(String network, String format, Runnable loaded) {
        Log.i(TAG, network + " loads " + format);
        main.post(loaded);
    }

    public static void play(Activity activity, String network, String format, final PlayListener listener) {
        Log.i(TAG, network + " plays " + format);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStarted();
                listener.onCompleted();
            }
        });
    }

    public static View showBanner(Activity activity, String network) {
        TextView bar = new TextView(activity);
        bar.setText("Ad");
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(Color.DKGRAY);
        bar.setGravity(Gravity.CENTER);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        activity.addContentView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        return bar;
    }

    public static void hideBanner(View banner) {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }
}
