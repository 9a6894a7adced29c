/*
 * Puts a coloured placeholder view over the game's Activity at a rectangle the game gives, and
 * tests the game's tap coordinates against that rectangle. show and showAlt differ only in colour.
 * Both go through place, which removes any earlier icon first, so at most one icon exists at a
 * time. Every hit test starts from the plain rectangle check: the tagged variant also records the
 * name in the static type, and the double variant keeps lastHit between calls. One instance serves
 * the process, bound to the first Context given, which must be an Activity.
 */
package com.renbetix.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The game's video icon: a placeholder over the Activity at the rectangle that the game gives, and
 * the hit tests of the game's taps against it. type is the name of the last tagged hit; shown and
 * count belong to the follow prompt that an "atticon" hit brings up.
 */
public class AttentionState {
    // two hits closer than this make a double click
    private static final long DOUBLE_CLICK_MS = 500;

    /**
     * Static, so code elsewhere can read the last tagged hit without the instance. A miss never
     * clears it.
     */
    public static String type = "";
    public static boolean shown = false;
    public static int count = 0;

    /**
     * Created on the first getInstance. A Context passed to any later call is ignored.
     */
    private static AttentionState instance = null;

    private final Activity activity;
    private View icon = null;
    private final RectF bounds = new RectF();
    private String name = "";
    private String url = "";
    private long lastHit = 0;

    private AttentionState(Context context) {
        // The cast throws ClassCastException if the Context is not an Activity.
        this.activity = (Activity) context;
    }

    public static AttentionState getInstance(Context context) {
        if (instance == null) {
            instance = new AttentionState(context);
        }
        return instance;
    }

    public void show(String name, String url, int x, int y, int width, int height, boolean nShowType) {
        place(name, url, x, y, width, height, Color.rgb(255, 152, 0));
    }

    public void showAlt(String name, String url, int x, int y, int width, int height, boolean nShowType) {
        place(name, url, x, y, width, height, Color.rgb(0, 150, 136));
    }

    private void place(String name, String url, int x, int y, int width, int height, int color) {
        // Removing the old icon first means repeated show calls never stack views.
        hide();
        this.name = name;
        this.url = url;
        icon = new View(activity);
        icon.setBackgroundColor(color);
        // The margins put the view's top-left corner at (x, y) in the content frame that
        // addContentView adds it to.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        activity.addContentView(icon, params);
        // bounds mirror the layout rectangle. RectF.contains treats the left and top edges as
        // inside and the right and bottom edges as outside. With x 100 and width 50, a tap at x
        // 150 therefore misses.
        bounds.set(x, y, x + width, y + height);
    }

    public boolean checkClick(float x, float y) {
        // Returns false once hide has run, even though bounds still hold the old rectangle.
        return icon != null && bounds.contains(x, y);
    }

    public boolean checkClickTagged(float x, float y, String name) {
        if (!checkClick(x, y)) {
            return false;
        }
        type = name;
        return true;
    }

    public boolean checkClickDouble(float x, float y) {
        if (!checkClick(x, y)) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A hit within 500 ms of the last one is a double and resets lastHit to 0, so a third
        // quick hit starts a new pair. For example, hits at 1000, 1300 and 1400 ms give false,
        // true, false.
        boolean second = now - lastHit < DOUBLE_CLICK_MS;
        lastHit = second ? 0 : now;
        return second;
    }

    public void hide() {
        // The parent check skips removal for a view that was never attached or has already been
        // removed.
        if (icon != null && icon.getParent() != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        icon = null;
    }
}
