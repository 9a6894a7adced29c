/*
 * One process-wide static flag; callers set it and clear it.
 */
package com.adsdk.core.base.ads.state;

/**
 * True while AdController's loading dialog is up.
 */
public class LoadingState {
    public static boolean loading = false;
}
