/*
 * Keeps a queue of ad channels for each slot type and starts them one at a time: showNext takes
 * the front channel of a slot and asks its manager to show a full-screen ad, a video or a banner.
 * loadAds first picks which channels get a delayed start, then starts the full-screen queue if the
 * config has full-screen sources, and otherwise starts the video and banner queues. All state is
 * static and shared, and delays are measured from UnityApi.adStartTime. When the video queue runs
 * empty, the config loader and starter are initialised once on the UI thread.
 */
package com.ads.mediation.core;

import android.os.Handler;

import com.adsdk.core.base.AdLog;
import com.adsdk.core.AdController;
import com.adsdk.core.config.AdSlotConfig;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;
import com.adsdk.core.config.AdSource;
import com.ads.mediation.core.facebook.FacebookManager;
import com.renbetix.share.AdConfigLoader;
import com.renbetix.share.AdStarter;
import com.bradaNo.UnityApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdDisplayQueue {

	// Properties
	public static HashMap<AdSlotType, List<ChannelType>> channelsByType = new HashMap<>();

	/**
	 * These are names of the channels whose show waits for the init delay; resolveNames sets them,
	 * and an empty name means no channel waits.
	 */
	private static String fullScreenName = "";
	private static String videoName = "";

	/**
	 * This flag is set by scheduleVideoBanner and never cleared here, so video and banner start at
	 * most once unless outside code resets it.
	 */
	public static boolean videoBannerScheduled = false;
	private static boolean sdkInitScheduled = false;
	/**
	 * This is false while a delayed full-screen show is pending, and showNext(AD) neither removes
	 * nor shows anything until the posted task sets it back.
	 */
	private static boolean fullScreenDelayDone = true;

	// __Channel Handling
	public static void addChannel(AdSlotType slotType, ChannelType channelType) {
		// Null is dropped, and a channel already queued keeps its first place, so adding it again
		// does not move it.
		if (channelType == ChannelType.Null) {
			return;
		}

		if (!channelsByType.containsKey(slotType)) {
			channelsByType.put(slotType, new ArrayList<ChannelType>());
		}

		if (!channelsByType.get(slotType).contains(channelType)) {
			channelsByType.get(slotType).add(channelType);
		}
	}

	/**
	 * The slot must already have a list; showNext only calls this after firstChannel found a
	 * channel, which implies one.
	 */
	private static void removeChannel(AdSlotType slotType, ChannelType channelType) {
		channelsByType.get(slotType).remove(channelType);
	}

	/**
	 * It returns Null for both an unknown slot and an empty queue, and showNext treats either as
	 * the end of that slot.
	 */
	private static ChannelType firstChannel(AdSlotType slotType) {
		if (!channelsByType.containsKey(slotType)) {
			return ChannelType.Null;
		}

		int count = channelsByType.get(slotType).size();
		if (count == 0) { return ChannelType.Null; }
		return channelsByType.get(slotType).get(0);
	}

	// Picks the channel names whose initialisation is delayed, skipping facebook when it is not ready
	private static void resolveNames(){
		try{
			AdSlotConfig adConfig = AdConfigLoader.getInstance().getSlots().get(AdSlotType.AD);
			AdSlotConfig videoConfig = AdConfigLoader.getInstance().getSlots().get(AdSlotType.Video);
			ArrayList<AdSource> adChannelItems = adConfig == null ? null : adConfig.getSources();
			ArrayList<AdSource> videoChannelItems = videoConfig == null ? null : videoConfig.getSources();

			// The delayed channel is the one just past the first ad_init_amount sources. For
			// example, with amount 2 and sources admob, facebook, unity, vungle: a ready facebook
			// in the first two gives unity, an unready one gives vungle, and no facebook gives
			// unity.
			if (adChannelItems != null && UnityApi.ad_init_amount < adChannelItems.size()) {
				boolean facebookFound = false;
				try{
					for (int i = 0; i < UnityApi.ad_init_amount; i++) {
						if (adChannelItems.get(i).getChannel().GetName().equals("facebook")) {
							boolean ready = FacebookManager.getInstance().ready;
							if (!ready) {
								if (adChannelItems.size() > UnityApi.ad_init_amount + 1L) {
									fullScreenName = adChannelItems.get((int) UnityApi.ad_init_amount + 1).getChannel().GetName();
									AdLog.log("延时的全屏名称" + fullScreenName);
								} else {
									fullScreenName = "";
								}
							} else {
								fullScreenName = adChannelItems.get((int) UnityApi.ad_init_amount).getChannel().GetName();
								AdLog.log("延时的全屏名称" + fullScreenName);
							}
							facebookFound = true;
						}
					}
					// With no facebook among the first sources, index ad_init_amount is used
					// directly; the outer size check keeps it in range.
					if (!facebookFound) {
						fullScreenName = adChannelItems.get((int) UnityApi.ad_init_amount).getChannel().GetName();
					}
				}catch (Exception e){
					AdLog.logError(e);
					fullScreenName = "";
				}
			} else {
				fullScreenName = "";
			}

			// The video names follow the same rule, using video_init_amount.
			if (videoChannelItems != null && UnityApi.video_init_amount < videoChannelItems.size()) {
				try{
				boolean facebookFound = false;
				for (int i = 0; i < UnityApi.video_init_amount; i++) {
					if (videoChannelItems.get(i).getChannel().GetName().equals("facebook")) {
						boolean ready = FacebookManager.getInstance().ready;
						if (!ready) {
							if (videoChannelItems.size() > UnityApi.video_init_amount + 1L) {
								videoName = videoChannelItems.get((int) UnityApi.video_init_amount + 1).getChannel().GetName();
								AdLog.log("延时的视频名称" + videoName);
							} else {
								videoName = "";
							}
						} else {
							videoName = videoChannelItems.get((int) UnityApi.video_init_amount).getChannel().GetName();
							AdLog.log("延时的视频名称" + videoName);
						}
						facebookFound = true;
					}
				}
				if (!facebookFound) {
					videoName = videoChannelItems.get((int) UnityApi.video_init_amount).getChannel().GetName();
				}
			}catch (Exception e){
				AdLog.logError(e);
				videoName = "";
			}
			} else {
				videoName = "";
			}
		}catch (Exception e){
			AdLog.logError(e);
			videoName = "";
			fullScreenName = "";
		}
	}

	public static void loadAds() {
		try {
			// The names must be resolved before showNext compares channels against them.
			resolveNames();
			AdSlotConfig adConfig = AdConfigLoader.getInstance().getSlots().get(AdSlotType.AD);
			if (adConfig != null) {
				if (adConfig.getSources() != null && adConfig.getSources().size() > 0) {
					//有全屏广告时先展示全屏
					showNext(AdSlotType.AD);
				} else {
					//没有全屏广告则展示视频和banner
					scheduleVideoBanner();
				}
			} else {
				//全屏为空则展示视频和banner
				scheduleVideoBanner();
			}
		}catch (Exception e){
			AdLog.logError(e);
		}
	}

	public static void scheduleVideoBanner() {
		if (videoBannerScheduled) { return; }

		videoBannerScheduled = true;
		// Video is started before banner, and both run on the activity's UI thread.
		AdController.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showNext(AdSlotType.Video);
				showNext(AdSlotType.Banner);
			}
		});
	}

	public static void initSdk() {
		if (sdkInitScheduled) { return; }

		sdkInitScheduled = true;
		AdController.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The config loader is initialised before the starter runs.
				AdConfigLoader.getInstance().init(AdController.getActivity());
				AdStarter.getInstance().start(AdController.getActivity());
			}
		});
	}

	public static void showNext(AdSlotType slotType) {
		ChannelType channel = firstChannel(slotType);
		if (channel == ChannelType.Null) {
			// An empty video queue means every video channel was handed out, which triggers the
			// one-time SDK start.
			if (slotType == AdSlotType.Video) {
				initSdk();
			}
			return;
		}
		AdLog.logInfo("Begin : " + channel);

		// A full-screen channel stays queued while a delay is pending, so the next call retries
		// the same channel.
		if(slotType == AdSlotType.AD) {
			if (fullScreenDelayDone) {
				removeChannel(slotType, channel);
			}
		}else{
			removeChannel(slotType, channel);
		}
		switch (slotType) {
			case AD:
				if (fullScreenDelayDone) {
					if (managerOf(channel).getChannel().GetName().equals(fullScreenName)) {
						// For example, with ad_init_delay 5 and 2000 ms since adStartTime, this
						// gives 3000 ms. A result of zero or less keeps the flag true, and Handler
						// treats a negative delay as zero.
						long timeLong = UnityApi.ad_init_delay * 1000L - (System.currentTimeMillis() - UnityApi.adStartTime);
						if (timeLong > 0) {
							fullScreenDelayDone = false;
						}
						AdLog.log("全屏延时时间" + timeLong + "");
						// new Handler() binds to the calling thread's Looper, so this path needs a
						// thread that has one.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								fullScreenDelayDone = true;
								AdLog.log("全屏延时初始化");
								managerOf(channel).showFullScreen();
							}
						}, timeLong);
					} else {
						managerOf(channel).showFullScreen();
					}
				}
				break;
			case Video:
				if (managerOf(channel).getChannel().GetName().equals(videoName)) {
					// Unlike full screen, no flag holds the queue here; the channel is already
					// removed and only its show is postponed.
					long timeLong = UnityApi.video_init_delay * 1000L - (System.currentTimeMillis() - UnityApi.adStartTime);
					AdLog.log("视频延时时间" + timeLong + "");
					new Handler().postDelayed(new Runnable() {
						public void run() {
							AdLog.log("视频延时初始化");
							managerOf(channel).showVideo();
						}
					}, timeLong);
				} else {
					managerOf(channel).showVideo();
				}
				break;
			case Banner:
				managerOf(channel).showBanner();
				break;
			default:
				break;
		}
	}

	public static BannerController managerOf(ChannelType type) {
		return type.Manager();
	}
}
