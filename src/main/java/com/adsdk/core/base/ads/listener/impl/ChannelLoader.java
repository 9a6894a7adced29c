/*
 * Relays every channel's events. A completed load goes to AdController and moves AdDisplayQueue's
 * start-up order for that type along. Play, success and failure go to the AdConfigLoader
 * singleton, which owns the request being served. The channel is passed on only for failures,
 * because AdConfigLoader needs it to choose the next source.
 */
package com.adsdk.core.base.ads.listener.impl;

import com.ads.mediation.core.AdDisplayQueue;
import com.ads.mediation.core.ChannelType;
import com.adsdk.core.AdController;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;
import com.renbetix.share.AdConfigLoader;

import java.util.List;

/**
 * The listener that every channel reports to. A loaded ad moves the start-up queue of its type on;
 * the play events go to the request that AdConfigLoader is serving.
 */
public class ChannelLoader {

    public void onLoaded(ChannelType channel, AdSlotType type) {
        AdController.onAdLoaded(channel, type);
        List<ChannelType> queue = AdDisplayQueue.channelsByType.get(type);
        // A missing full-screen queue counts the same as an empty one. Any other type, or a
        // full-screen queue that still has channels, moves its own queue along instead.
        if (type == AdSlotType.AD && (queue == null || queue.isEmpty())) {
            // the full-screen queue is done: video and banner are next
            AdDisplayQueue.scheduleVideoBanner();
        } else {
            AdDisplayQueue.showNext(type);
        }
    }

    public void onPlaying(ChannelType channel, AdSlotType type) {
        AdConfigLoader.getInstance().onPlaying(type);
    }

    public void onSuccess(ChannelType channel, AdSlotType type) {
        AdConfigLoader.getInstance().onSuccess(type);
    }

    public void onFail(ChannelType channel, AdSlotType type) {
        AdConfigLoader.getInstance().onFail(channel, type);
    }
}
