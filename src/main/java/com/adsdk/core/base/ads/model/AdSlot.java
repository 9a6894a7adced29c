/*
 * Filled by AdConfigLoader.apply from one entry of the config's "slots" array; the defaults here
 * stand for any field the entry leaves out.
 */
package com.adsdk.core.base.ads.model;

import com.ads.mediation.core.ChannelType;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;

/**
 * One ad position of the game, as the server configures it. maxShows 0 means no limit and
 * probability is out of 1000.
 */
public class AdSlot {
    public AdSlotType type = AdSlotType.Null;
    public ChannelType channel = ChannelType.Null;
    public int maxShows = 0;
    public int priority = 0;
    public int probability = 1000;
}
