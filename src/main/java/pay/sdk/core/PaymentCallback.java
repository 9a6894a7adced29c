/*
 * The default handler in PayConfig sends code, point and payStr to the game as one string.
 */
package pay.sdk.core;

/**
 * A pay result: code 1 paid, 2 not paid; result is {point, payStr}.
 */
public interface PaymentCallback {
    void onResult(int code, String[] result);
}
