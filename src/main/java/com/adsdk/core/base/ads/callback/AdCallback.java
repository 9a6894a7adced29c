/*
 * Gets one call for each outcome of an ad request, with the type's AdSlotType.value; a video, for
 * example, gives 1.
 */
package com.adsdk.core.base.ads.callback;

/**
 * What an ad request tells its caller; each method gets the ad type's value.
 */
public interface AdCallback {
    void onSuccess(int adId);

    void onFail(int adId);

    void onNoData(int adId);

    void onPlaying(int adId);

    void onLimit(int adId);
}
