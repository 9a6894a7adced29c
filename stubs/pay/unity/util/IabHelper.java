/*
 * Setup, purchases, inventory queries and consumes never reach the billing service: each one
 * answers on a later main-looper turn, from the static owned list, where the real helper binds to
 * the Play Store's service.
 */
package pay.unity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Stand-in for the Play Store billing service and its helper, which can't be reached here. Setup
 * succeeds and every answer is posted to the main looper. A purchase flow answers unpaid (the user
 * cancelled), unless a test has called payNextPurchase: then that one purchase is paid, and the
 * account's inventory holds it until it is consumed.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // the account's purchases that are not consumed yet
    private static final ArrayList<Purchase> owned = new ArrayList<Purchase>();
    private static boolean nextPaid = false;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debug = false;
    private String tag = "IabHelper";
    private boolean asyncInProgress = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The context and the key are ignored, so no purchase signature is ever checked.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: the next purchase flow is paid.
     */
    public static void payNextPurchase() {
        nextPaid = true;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        this.debug = enable;
        this.tag = tag;
    }

    private void log(String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("Starting in-app billing setup.");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * The activity, request code and extra data are ignored, no purchase screen opens, and the
     * answer does not pass through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        purchase("inapp", sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        purchase("subs", sku, listener);
    }

    private void purchase(String itemType, String sku, final OnIabPurchaseFinishedListener listener) {
        log("Purchase flow for " + itemType + " " + sku);
        final Purchase purchase = nextPaid ? new Purchase(itemType, sku) : null;
        nextPaid = false;
        if (purchase != null) {
            owned.add(purchase);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
                }
            }
        });
    }

    /**
     * The stand-in starts no purchase screen, so no activity result is its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This is always false, whereas the real helper returns true for a result carrying its own
        // request code.
        return false;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        startAsync("refresh inventory");
        final Inventory inventory = new Inventory(new ArrayList<Purchase>(owned));
        main.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        startAsync("consume");
        final boolean wasOwned = owned.remove(purchase);
        main.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                if (wasOwned) {
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                } else {
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
                }
            }
        });
    }

    private void startAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation is in progress.");
        }
        asyncInProgress = true;
        log("Starting async operation: " + operation);
    }
}
