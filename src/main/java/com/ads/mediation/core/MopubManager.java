/*
 * Holds the only BannerController for the mopub channel, created eagerly when the class loads.
 */
package com.ads.mediation.core;

/**
 * The mopub channel.
 */
public class MopubManager extends BannerController {
    private static final MopubManager instance = new MopubManager();

    private MopubManager() {
        super(ChannelType.mopub);
    }

    public static MopubManager getInstance() {
        return instance;
    }
}
