/*
 * Carries one request from the game to AdConfigLoader, which keeps it as the current request while
 * serving it. slotId is the key for its show count. With a null callback, the request's events are
 * dropped.
 */
package com.adsdk.core.base.ads.model;

import com.ads.mediation.core.ChannelType;
import com.adsdk.core.base.ads.callback.AdCallback;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;

/**
 * One request to show an ad. Channel Null lets the config loader pick the channel; with fallback
 * a failed channel hands over to the next source of the type.
 */
public class AdRequest {
    public AdCallback callback;
    public int slotId;
    public boolean fallback;
    public ChannelType channel = ChannelType.Null;
    public AdSlotType type = AdSlotType.Null;
}
