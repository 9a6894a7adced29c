/*
 * Only logs each event under its tag; nothing is sent.
 */
package com.oct.fboct;

import android.util.Log;

/**
 * Stand-in for the Facebook analytics SDK, which can't be reached here: each event is logged with
 * its values.
 */
public class FacebookOct {
    private static final String TAG = "FacebookOct";

    public static void clickVideoButton(String slotId) {
        Log.i(TAG, "clickVideoButton " + slotId);
    }

    public static void doCharge(int point, String price, String payPosition) {
        Log.i(TAG, "doCharge " + point + " " + price + " " + payPosition);
    }

    public static void chargeSuccess(int point, String price, String payPosition) {
        Log.i(TAG, "chargeSuccess " + point + " " + price + " " + payPosition);
    }
}
