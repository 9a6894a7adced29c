/*
 * Shows a follow dialog for the link that AdConfigLoader holds in followUrl. It remembers the last
 * followed link in the private preferences file isAttention. HaveTask reports a prompt as due when
 * there is a context, the link is not empty, and the link differs from the stored one, so a new
 * link in the config makes the prompt due again. init must run before HaveTask or Open, because
 * both the dialog and the link viewer use the stored context.
 */
package com.renbetix.thumbsup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renbetix.share.AdConfigLoader;

/**
 * The follow prompt: it asks the player to follow the game's page, whose link comes with the ad
 * config, until the player has followed it.
 */
public class ThumbsUpManager {
    /**
     * Set by init. It builds the dialog, opens the preferences and starts the viewer.
     */
    private static Context context = null;

    public static void init(Context context) {
        ThumbsUpManager.context = context;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("isAttention", Context.MODE_PRIVATE);
    }

    public static boolean HaveTask() {
        String link = AdConfigLoader.getInstance().followUrl;
        // For example, after link A has been followed, a config that still gives A returns false,
        // while one that gives B returns true.
        return context != null && !"".equals(link) && !link.equals(prefs().getString("followed", ""));
    }

    public static void Open(final ThumbsUpCallback callback) {
        final String link = AdConfigLoader.getInstance().followUrl;
        // With cancelable off, back and outside taps don't close the dialog. It ends only through
        // its buttons, each of which calls the callback once.
        new AlertDialog.Builder(context)
                .setMessage("Follow us for news and gifts!")
                .setCancelable(false)
                .setPositiveButton("follow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        // NEW_TASK lets the stored context start the viewer even when that context
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // The link is marked as followed as soon as the viewer starts. commit
                        // writes synchronously, so a HaveTask right after this sees the new value.
                        prefs().edit().putString("followed", link).commit();
                        callback.onSuccess();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailure();
                    }
                })
                .show();
    }
}
