/*
 * The flags are package-private, so only PayConfig.start clears them. Calling initSdk or
 * loadConfig several times before start still leads to the work being done once.
 */
package pay.sdk.core.setup;

/**
 * The start-up work that needs the game's Activity: each call marks it, and PayConfig.start does
 * it.
 */
public class PayBootstrap {
    static boolean sdkPending = false;
    static boolean configPending = false;

    // set up billing
    public static void initSdk() {
        sdkPending = true;
    }

    // read the pay config
    public static void loadConfig() {
        configPending = true;
    }
}
