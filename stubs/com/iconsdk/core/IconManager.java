/*
 * Holds one icon in a static, removing the old one on each show; fixIcon and slide go unused.
 */
package com.iconsdk.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the icon-ad SDK, an ad service that can't be reached here: the icon is a plain
 * placeholder square at the given offsets from the right and bottom edges.
 */
public class IconManager {
    private static View icon = null;

    public static void showIcon(Context context, int fixIcon, int right, int bottom, int size, boolean slide) {
        hideIcon();
        icon = new View(context);
        icon.setBackgroundColor(Color.rgb(233, 30, 99));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM);
        params.rightMargin = right;
        params.bottomMargin = bottom;
        ((Activity) context).addContentView(icon, params);
    }

    public static void hideIcon() {
        if (icon != null && icon.getParent() != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        icon = null;
    }
}
