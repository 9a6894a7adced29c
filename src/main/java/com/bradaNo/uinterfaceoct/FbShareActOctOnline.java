/*
 * Has no UI of its own. onCreate records the attempt time as sharetime in "isSharedToday" and
 * launches a plain-text ACTION_SEND with the app's name and its Play Store link. onActivityResult
 * finishes the screen whatever the outcome. Only RESULT_OK for this request stores share_suctime
 * and posts share_type 1 to the share-log URL.
 */
package com.bradaNo.uinterfaceoct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adsdk.core.base.AdLog;
import com.adsdk.mediation.core.api.net.HttpPoster;
import com.renbetix.share.AppRatingHelper;
import com.urloct.ConfigOct;

import org.json.JSONObject;

/**
 * The share screen that FbSharePrompt opens: it shares the game's name and store link, and a
 * completed share is stored and reported (share_type 1).
 */
public class FbShareActOctOnline extends Activity {
    private static final int REQUEST_SHARE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written before the share starts, so sharetime records every attempt, including cancelled
        // ones.
        getSharedPreferences("isSharedToday", Context.MODE_PRIVATE).edit()
                .putLong("sharetime", System.currentTimeMillis()).commit();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, AppRatingHelper.getInstance().getAppName(this)
                + " https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivityForResult(share, REQUEST_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK) {
            getSharedPreferences("isSharedToday", Context.MODE_PRIVATE).edit()
                    .putLong("share_suctime", System.currentTimeMillis()).commit();
            try {
                JSONObject obj = new JSONObject();
                obj.put("share_type", 1);
                HttpPoster.getInstance(this).post(ConfigOct.getInstance().getURL_FB_SHARE_LOG(), obj);
            } catch (Exception e) {
                AdLog.logError(e);
            }
        }
        finish();
    }
}
