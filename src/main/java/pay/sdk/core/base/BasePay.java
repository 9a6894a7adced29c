/*
 * startPay takes varargs so that one signature covers both argument layouts that PayConfig.charge
 * passes.
 */
package pay.sdk.core.base;

import android.app.Activity;

/**
 * A payment channel.
 */
public abstract class BasePay {

    public abstract boolean initPay(Activity activity);

    /**
     * obs is {point, payStr, subs} and, with PayConfig.channel "03", payPosition after them.
     */
    public abstract void startPay(Activity activity, Object... obs);
}
