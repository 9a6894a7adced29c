/*
 * Wraps one channel so that an AdSlotConfig can list its sources in order; the channel is fixed
 * when the object is built.
 */
package com.adsdk.core.config;

import com.ads.mediation.core.ChannelType;

/**
 * One channel in an AdSlotConfig.
 */
public class AdSource {
    private final ChannelType channel;

    public AdSource(ChannelType channel) {
        this.channel = channel;
    }

    public ChannelType getChannel() {
        return channel;
    }
}
