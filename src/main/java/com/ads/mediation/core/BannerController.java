/*
 * Holds the per-channel ad state that AdConfigLoader and ChannelLoader act on. load starts the
 * channel's network and keeps the listener. fetch asks the network for an ad of a type and marks
 * the type loaded when the network calls back. showAd uses up the loaded ad, plays it or puts up a
 * banner, and then fetches a replacement. Failed shows are counted per type. The static instance
 * tracks the one banner on screen across all channels, so a banner shown on one channel takes down
 * another channel's banner.
 */
package com.ads.mediation.core;

import android.view.View;

import com.adnetwork.AdNetwork;
import com.adsdk.core.AdController;
import com.adsdk.core.base.ads.listener.impl.ChannelLoader;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Base of every channel manager: it drives the channel's ad network and tells the listener what
 * becomes of each ad type.
 */
public abstract class BannerController {
    // more failures than this and the channel is passed over for the type
    private static final int MAX_FAILURES = 3;

    /**
     * The controller whose banner is up, or null.
     */
    public static BannerController instance = null;

    /**
     * Set to true only by the start callback in load.
     */
    public boolean ready = false;
    public boolean enabled = false;

    private final ChannelType channel;
    private ChannelLoader listener = null;
    /**
     * One entry per type, so two completed loads of the same type before a show still count as one
     * ad.
     */
    private final HashSet<AdSlotType> loaded = new HashSet<AdSlotType>();
    /**
     * Only showAd adds to these counts, and nothing in this class lowers them. Once a type passes
     * the limit, AdConfigLoader.next keeps skipping this channel for that type.
     */
    private final HashMap<AdSlotType, Integer> failures = new HashMap<AdSlotType, Integer>();
    private View banner = null;

    protected BannerController(ChannelType channel) {
        this.channel = channel;
    }

    public ChannelType getChannel() {
        return channel;
    }

    /**
     * Starts the channel's network; ready turns true once it has started.
     */
    public void load(ChannelLoader listener) {
        this.listener = listener;
        enabled = true;
        AdNetwork.start(channel.GetName(), new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    public boolean hasAd(AdSlotType type) {
        return loaded.contains(type);
    }

    public boolean failedTooMuch(AdSlotType type) {
        // The comparison is strictly greater than, so with MAX_FAILURES at 3 it is the fourth
        // failed show that excludes the channel.
        return failureCount(type) > MAX_FAILURES;
    }

    private int failureCount(AdSlotType type) {
        Integer count = failures.get(type);
        return count == null ? 0 : count;
    }

    public void showFullScreen() {
        fetch(AdSlotType.AD);
    }

    public void showVideo() {
        fetch(AdSlotType.Video);
    }

    public void showBanner() {
        fetch(AdSlotType.Banner);
    }

    private void fetch(final AdSlotType type) {
        // The enum name ("AD", "Video" or "Banner") is passed to the network as the placement
        // type.
        AdNetwork.load(channel.GetName(), type.name(), new Runnable() {
            @Override
            public void run() {
                loaded.add(type);
                // fetch can run before load has supplied a listener; the loaded mark is still
                // recorded in that case.
                if (listener != null) {
                    listener.onLoaded(channel, type);
                }
            }
        });
    }

    /**
     * Plays the loaded ad of the type, or puts the loaded banner up, then fetches the next one. With
     * nothing loaded the play fails and counts against the channel.
     */
    public void showAd(final AdSlotType type) {
        // remove tests and uses up the ad in one step, so a loaded ad is shown once at most. This
        // path needs the listener that load sets.
        if (!loaded.remove(type)) {
            failures.put(type, failureCount(type) + 1);
            listener.onFail(channel, type);
            return;
        }
        if (type == AdSlotType.Banner) {
            // The other controller's dismissBanner clears instance before this controller takes it
            // over.
            if (instance != null) {
                instance.dismissBanner();
            }
            banner = AdNetwork.showBanner(AdController.getActivity(), channel.GetName());
            instance = this;
            listener.onPlaying(channel, type);
        } else {
            AdNetwork.play(AdController.getActivity(), channel.GetName(), type.name(), new AdNetwork.PlayListener() {
                @Override
                public void onStarted() {
                    listener.onPlaying(channel, type);
                }

                @Override
                public void onCompleted() {
                    listener.onSuccess(channel, type);
                }
            });
        }
        // The next fetch starts as soon as play begins, not after it completes, so the replacement
        // loads while the current ad plays.
        fetch(type);
    }

    /**
     * Takes this controller's banner down.
     */
    public void dismissBanner() {
        AdNetwork.hideBanner(banner);
        banner = null;
        // A controller whose banner was already replaced by another channel leaves that channel's
        // instance untouched.
        if (instance == this) {
            instance = null;
        }
    }
}
