/*
 * Holds the only BannerController for the unity channel, created when the class loads; the private
 * constructor leaves getInstance as the only way in.
 */
package com.ads.mediation.core.unity;

import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;

/**
 * The unity channel.
 */
public class UnityManager extends BannerController {
    private static final UnityManager instance = new UnityManager();

    private UnityManager() {
        super(ChannelType.unity);
    }

    public static UnityManager getInstance() {
        return instance;
    }
}
