/*
 * Fetches the ad config by posting the package name, sdkCode and regionCode. On the UI thread it
 * copies the pacing values into UnityApi's static fields, builds an AdSlotConfig for each type,
 * adds each channel to AdDisplayQueue, records the slots and then notifies AdStarter. Serving a
 * request makes it current, picks a channel through next and calls showAd on that channel's
 * BannerController. ChannelLoader routes that channel's events back here: onPlaying counts shows
 * per slot, onSuccess ends the request, and onFail hands over to a later source or ends it. Only
 * one request is served at a time, and a new request replaces current.
 */
package com.renbetix.share;

import android.app.Activity;

import com.ads.mediation.core.AdDisplayQueue;
import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;
import com.adsdk.core.AdController;
import com.adsdk.core.base.AdLog;
import com.adsdk.core.base.ads.model.AdRequest;
import com.adsdk.core.base.ads.model.AdSlot;
import com.adsdk.core.config.AdSlotConfig;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;
import com.adsdk.core.config.AdSource;
import com.adsdk.mediation.core.api.net.HttpPoster;
import com.bradaNo.UnityApi;
import com.urloct.ConfigOct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import pay.chargelog.ChargeReporter;

/**
 * The ad config from the server (pacing, slots, the channels of each type), and the request that is
 * being served: it picks the channel, plays the ad and reports its events to the request's
 * callback.
 */
public class AdConfigLoader {
    private static AdConfigLoader instance = null;

    /**
     * With enabled every successful ad rewards the game, otherwise only a video does.
     */
    public boolean enabled = false;
    public String followUrl = "";

    /**
     * Set only after a whole config has been parsed without an exception; isReady depends on it.
     */
    private boolean applied = false;
    /**
     * Set on the calling thread and cleared on the UI thread when the reply arrives, so calls to
     * init during a fetch are ignored.
     */
    private boolean fetching = false;
    private final HashMap<Integer, AdSlot> slots = new HashMap<Integer, AdSlot>();
    private final HashMap<AdSlotType, AdSlotConfig> configs = new HashMap<AdSlotType, AdSlotConfig>();
    /**
     * Counts shows per slot id, incremented in onPlaying; nothing in this class resets the counts.
     */
    private final HashMap<Integer, Integer> showCounts = new HashMap<Integer, Integer>();
    /**
     * While this is null, play events arriving from channels are ignored.
     */
    private AdRequest current = null;

    private AdConfigLoader() {
    }

    public static synchronized AdConfigLoader getInstance() {
        if (instance == null) {
            instance = new AdConfigLoader();
        }
        return instance;
    }

    /**
     * Fetches the config off the UI thread and applies it on the UI thread. A failed fetch leaves
     * the config not ready; NetworkMonitor calls init again when the network is back.
     */
    public void init(final Activity activity) {
        if (fetching) {
            return;
        }
        fetching = true;
        new Thread() {
            @Override
            public void run() {
                // If building the JSON fails, the post still goes out with an empty body.
                String payload = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("packageName", activity.getPackageName());
                    obj.put("sdkCode", AdController.sdkCode);
                    obj.put("regionCode", AdController.regionCode);
                    payload = obj.toString();
                } catch (Exception e) {
                    AdLog.logError(e);
                }
                // A blocking network call made on this worker thread; its result is handed to the
                // UI thread below.
                final String text = ChargeReporter.postRequest(ConfigOct.getInstance().getURL_AD_CONFIG(), payload);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before apply, so a reply that fails to parse still allows a
                        // later init to fetch again.
                        fetching = false;
                        apply(text);
                    }
                });
            }
        }.start();
    }

    private void apply(String text) {
        try {
            // A reply that is not a JSON object throws here. The exception is caught below and
            // applied stays false.
            JSONObject json = new JSONObject(text);
            // Each pacing field falls back to its current value. A reply without next_show_time,
            // for example, leaves UnityApi.next_show_time as it was.
            UnityApi.first_start_time = json.optInt("first_start_time", UnityApi.first_start_time);
            UnityApi.next_show_time = json.optInt("next_show_time", UnityApi.next_show_time);
            UnityApi.video_next_show_time = json.optLong("video_next_show_time", UnityApi.video_next_show_time);
            UnityApi.ad_init_amount = json.optLong("ad_init_amount", UnityApi.ad_init_amount);
            UnityApi.ad_init_delay = json.optLong("ad_init_delay", UnityApi.ad_init_delay);
            UnityApi.video_init_amount = json.optLong("video_init_amount", UnityApi.video_init_amount);
            UnityApi.video_init_delay = json.optLong("video_init_delay", UnityApi.video_init_delay);
            UnityApi.shareCount = json.optLong("shareCount", UnityApi.shareCount);
            UnityApi.shareDelays = json.optLong("shareDelays", UnityApi.shareDelays);
            UnityApi.evaluate_Delays = json.optLong("evaluate_Delays", UnityApi.evaluate_Delays);
            // Unlike the pacing fields, enabled and followUrl reset to false and "" when their
            // keys are missing.
            enabled = json.optBoolean("enabled", false);
            followUrl = json.optString("follow_url", "");

            // A missing "channels" object throws here, after the pacing fields above have already
            // been written.
            JSONObject channels = json.getJSONObject("channels");
            Iterator<String> types = channels.keys();
            while (types.hasNext()) {
                String name = types.next();
                // valueOf needs the exact enum names "AD", "Video", "Banner" or "Null". Any other
                // key throws and stops apply.
                AdSlotType type = AdSlotType.valueOf(name);
                AdSlotConfig config = new AdSlotConfig(type);
                JSONArray names = channels.getJSONArray(name);
                for (int i = 0; i < names.length(); i++) {
                    ChannelType channel = ChannelType.ParseType(names.getString(i));
                    config.getSources().add(new AdSource(channel));
                    AdDisplayQueue.addChannel(type, channel);
                }
                // A type listed again in a later config replaces its entry; a type left out keeps
                // its earlier config.
                configs.put(type, config);
            }

            JSONArray list = json.getJSONArray("slots");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                AdSlot slot = new AdSlot();
                slot.type = AdSlotType.valueOf(item.getString("type"));
                String channel = item.optString("channel", "");
                // An empty or missing "channel" becomes Null, which request resolves through next.
                slot.channel = "".equals(channel) ? ChannelType.Null : ChannelType.ParseType(channel);
                slot.maxShows = item.optInt("maxShows", 0);
                slot.priority = item.optInt("priority", 0);
                slot.probability = item.optInt("probability", 1000);
                // Slots are keyed by "id", so a repeated id later in the array overwrites the
                // earlier slot.
                slots.put(item.getInt("id"), slot);
            }
            applied = true;
            AdStarter.getInstance().onConfigApplied();
        } catch (Exception e) {
            AdLog.logError(e);
        }
    }

    /**
     * Returns the live map of configs by type, not the slot map.
     */
    public HashMap<AdSlotType, AdSlotConfig> getSlots() {
        return configs;
    }

    public AdSlot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public int getShowCount(int slotId) {
        Integer count = showCounts.get(slotId);
        return count == null ? 0 : count;
    }

    /**
     * The config is applied and, for a type other than Null, one of its channels has an ad.
     */
    public boolean isReady(AdSlotType type) {
        // Trace: with Video sources [admob, unity] and only unity holding a loaded video, next
        // returns unity, so isReady(Video) is true.
        return applied && (type == AdSlotType.Null || next(type, null) != ChannelType.Null);
    }

    /**
     * A rewarded video is ready to play.
     */
    public boolean isReady() {
        return isReady(AdSlotType.Video);
    }

    /**
     * Stops serving the current request; the config stays.
     */
    public void stop() {
        // With current cleared, later play events from the channel are dropped.
        current = null;
    }

    public void report(int code, int slotId, String extra) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("slotId", slotId);
            obj.put("extra", extra);
            HttpPoster.getInstance(AdController.getActivity()).post(ConfigOct.getInstance().getURL_AD_LOG(), obj);
        } catch (Exception e) {
            AdLog.logError(e);
        }
    }

    /**
     * All three entry points share request. The type comes from request.type, not from which
     * method was called.
     */
    public void requestAd(AdRequest request) {
        request(request);
    }

    public void requestVideo(AdRequest request) {
        request(request);
    }

    public void requestBanner(AdRequest request) {
        request(request);
    }

    /**
     * Plays on the request's channel, or with Null on the first source of the type that has an
     * ad. A video that no source has yet waits behind the loading dialog for the first source.
     */
    private void request(AdRequest request) {
        ChannelType channel = request.channel;
        if (channel == ChannelType.Null) {
            // A channel set on the request is used as given, even with no ad loaded. Its showAd
            // then counts a failure and calls onFail.
            channel = next(request.type, null);
        }
        if (channel == ChannelType.Null) {
            ArrayList<AdSource> sources = sourcesOf(request.type);
            // A video with configured sources but none loaded keeps the request and shows the
            // loading dialog for the first source. Any other type, or a type with no config, gets
            // onNoData at once when a callback is set.
            if (request.type == AdSlotType.Video && !sources.isEmpty()) {
                current = request;
                AdController.showLoading(sources.get(0).getChannel(), AdSlotType.Video);
            } else if (request.callback != null) {
                request.callback.onNoData(request.type.value);
            }
            return;
        }
        // current must be set before showAd. With nothing loaded, showAd reports onFail
        // synchronously, and onFail reads current.
        current = request;
        AdDisplayQueue.managerOf(channel).showAd(request.type);
    }

    private ArrayList<AdSource> sourcesOf(AdSlotType type) {
        AdSlotConfig config = configs.get(type);
        // A type with no config gets a new empty list, so the loops over sources simply do
        // nothing.
        return config == null ? new ArrayList<AdSource>() : config.getSources();
    }

    /**
     * The first source of the type after the given one (or from the start, with null) that has an
     * ad and has not failed too often.
     */
    private ChannelType next(AdSlotType type, ChannelType after) {
        // passed starts true only when after is null; otherwise it turns true once after is seen,
        // so after itself is never returned. Trace: with sources [admob, unity, vungle] and after
        // = unity, admob is skipped, unity sets passed, and vungle is checked. There is no
        // wrap-around, and an after that is not in the list gives Null.
        boolean passed = after == null;
        for (AdSource source : sourcesOf(type)) {
            BannerController manager = AdDisplayQueue.managerOf(source.getChannel());
            if (passed && manager.hasAd(type) && !manager.failedTooMuch(type)) {
                return source.getChannel();
            }
            if (source.getChannel() == after) {
                passed = true;
            }
        }
        return ChannelType.Null;
    }

    public void onPlaying(AdSlotType type) {
        if (current == null) {
            return;
        }
        // Only full-screen ads and videos stamp a start time; a banner still counts as a show.
        if (type == AdSlotType.AD) {
            UnityApi.adStartTime = System.currentTimeMillis();
        } else if (type == AdSlotType.Video) {
            UnityApi.videoStartTime = System.currentTimeMillis();
        }
        // The show is counted when play starts, whether or not it completes.
        showCounts.put(current.slotId, getShowCount(current.slotId) + 1);
        if (current.callback != null) {
            current.callback.onPlaying(type.value);
        }
    }

    public void onSuccess(AdSlotType type) {
        // current is cleared before the callback runs, so a new request started from inside
        // onSuccess stays current.
        AdRequest request = current;
        current = null;
        if (request != null && request.callback != null) {
            request.callback.onSuccess(type.value);
        }
    }

    public void onFail(ChannelType channel, AdSlotType type) {
        AdRequest request = current;
        // A failure that arrives while no request is being served is dropped.
        if (request == null) {
            return;
        }
        if (request.fallback) {
            // Searches only the sources after the failed channel, using counts that already
            // include this failure. Because the search moves forward, a chain of failures ends at
            // the end of the list.
            ChannelType other = next(type, channel);
            if (other != ChannelType.Null) {
                AdDisplayQueue.managerOf(other).showAd(type);
                // current stays set, so the same request is now served by the other channel.
                return;
            }
        }
        // Reached without fallback, or when no later source has an ad.
        current = null;
        if (request.callback != null) {
            request.callback.onFail(type.value);
        }
    }
}
