/*
 * Holds the pay channel and the game's handle name statically, and owns the BasePay that charges
 * go to. start must run before charge, because charge uses the payment object that start creates.
 * start also uses up PayBootstrap's pending flags, so each step that was asked for runs on the
 * first start after the request. charge passes point, UnityPay.PayStr and the subscription flag to
 * startPay, and the overload adds payPosition as a fourth argument.
 */
package pay.sdk.core.setup;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import pay.gpcharge.GpPayCharge;
import pay.sdk.core.PaymentCallback;
import pay.sdk.core.base.BasePay;
import pay.sdk.core.catalog.ProductCatalog;
import pay.unity.UnityPay;

/**
 * The pay channel and the game's handle name, and the Google Play payment that charges go to.
 */
public class PayConfig {
    public static String channel = "";
    public static String handleName = "";

    private static PayConfig instance = null;
    private BasePay pay = null;

    /**
     * Hands each result to the game as "code|point|payStr".
     */
    public PaymentCallback callback = new PaymentCallback() {
        @Override
        public void onResult(int code, String[] result) {
            // result must hold at least two entries. For example, code 1 with result {"30", "gem"}
            // sends "1|30|gem" to payResult on the object named handleName.
            UnityPlayer.UnitySendMessage(handleName, "payResult", code + "|" + result[0] + "|" + result[1]);
        }
    };

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        if (instance == null) {
            instance = new PayConfig();
        }
        return instance;
    }

    /**
     * On the UI thread: reads the config and sets billing up, as far as PayBootstrap has asked.
     */
    public void start(Activity activity) {
        if (PayBootstrap.configPending) {
            // The flag is cleared before the read, so a later start never reads the catalog again.
            PayBootstrap.configPending = false;
            channel = ProductCatalog.getInstance(activity).getChannel();
        }
        // Each start replaces any earlier payment object with a new GpPayCharge.
        pay = new GpPayCharge();
        if (PayBootstrap.sdkPending) {
            PayBootstrap.sdkPending = false;
            pay.initPay(activity);
        }
    }

    public void charge(Activity activity, PaymentCallback cb, int point, boolean subs) {
        pay.startPay(activity, point, UnityPay.PayStr, subs);
    }

    public void charge(Activity activity, PaymentCallback cb, int point, boolean subs, String payPosition) {
        pay.startPay(activity, point, UnityPay.PayStr, subs, payPosition);
    }
}
