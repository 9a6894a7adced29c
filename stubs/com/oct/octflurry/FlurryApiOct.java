/*
 * Starts switched off, so no event is logged until flurrySwitch(true); nothing is ever sent
 * anywhere.
 */
package com.oct.octflurry;

import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK, which can't be reached here: while the switch is on, each
 * event is logged with its values.
 */
public class FlurryApiOct {
    private static boolean on = false;

    public static void flurrySwitch(boolean on) {
        FlurryApiOct.on = on;
    }

    private static void event(String text) {
        if (on) {
            Log.i("FlurryApiOct", text);
        }
    }

    public static void doCharge(int point, String price, String payPosition) {
        event("doCharge " + point + " " + price + " " + payPosition);
    }

    public static void chargeSuccess(int point, String price, String payPosition) {
        event("chargeSuccess " + point + " " + price + " " + payPosition);
    }

    public static void chargeRep(String productId, int payPosition, int payLevel) {
        event("chargeRep " + productId + " " + payPosition + " " + payLevel);
    }

    public static void chargeSuc(String productId, int payPosition, int payLevel) {
        event("chargeSuc " + productId + " " + payPosition + " " + payLevel);
    }
}
