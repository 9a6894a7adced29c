/*
 * Routes each ad request from the game to an interstitial, video or banner path. Each request is
 * first checked against the server slot config, show limits, a random roll, new-player and
 * cooldown timers held on UnityApi, and a one-second throttle per type. All UI work runs through
 * one main-looper Handler keyed by message codes: 1 opens a loading dialog, 3 replaces it after 20
 * seconds with a closable one, and 5 shows the pending ad and sends 2 to close the dialog. Code 4
 * stops the config loader and 6 shows a toast. init must run first, because it stores the Activity
 * that dialogs, toasts and preferences use.
 */
package com.adsdk.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.adsdk.core.base.AdLog;
import com.adsdk.core.base.ads.callback.AdCallback;
import com.adsdk.core.base.ads.listener.impl.ChannelLoader;
import com.renbetix.share.AdConfigLoader;
import com.renbetix.share.AppRatingHelper;
import com.renbetix.share.AttentionState;
import com.ads.mediation.core.AdDisplayQueue;
import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;
import com.adsdk.core.base.ads.model.AdRequest;
import com.adsdk.core.base.ads.model.AdSlot;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;
import com.adsdk.core.base.ads.state.LoadingState;
import com.oct.fboct.FacebookOct;
import com.renbetix.thumbsup.ThumbsUpCallback;
import com.renbetix.thumbsup.ThumbsUpManager;
import com.bradaNo.UnityApi;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

//所有广告请求入口
public class AdController {

    /**
     * Set only by the first init call. The dialogs in messages 1 and 3, the toast in message 6 and
     * the preference write in showVideo all read it, so they depend on init having run.
     */
    private static Activity currentActivity = null;

    // 获取当前系统上下文(Activity)
    public static Activity getActivity() {
        // Stays null until init has stored an Activity.
        if (AdController.currentActivity != null) {
            return AdController.currentActivity;
        } else {
            return null;
        }
    }

    /**
     * The initialized flag lets only the first call store the Activity and dialog texts; later
     * calls, even with a different Activity, change nothing. Channel loading is posted to the
     * main-looper handler rather than run inline, so it runs on the UI thread whichever thread
     * calls init.
     */
    public static void init(Activity activity) {
        if (!initialized) {
            initialized = true;
            AdLog.info("initAd");
            currentActivity = activity;
            progressMessage = "Loading...";
            dialogButtonText = "close";
            getHandler().postDelayed(initTask, 1);
        }
    }

    /**
     * The ad that the loading dialog waits for is shown as soon as its channel has it (message 5,
     * which also closes the dialog).
     */
    public static void onAdLoaded(ChannelType type, AdSlotType adType) {
        // An ad that loads while no dialog is open, or for a different channel or type, triggers
        // nothing here.
        if (LoadingState.loading && type == pendingChannel && adType == pendingAdType) {
            getHandler().sendEmptyMessage(5);
        }
    }

    /**
     * Opens the loading dialog (message 1) until the channel reports an ad of the type loaded.
     */
    public static void showLoading(ChannelType type, AdSlotType adType) {
        // The pending pair is overwritten even while a dialog is open, so an open dialog then
        // waits for the latest channel and type, and message 5 shows that one.
        pendingChannel = type;
        pendingAdType = adType;
        // A call made while already loading does not open a second dialog.
        if (!LoadingState.loading) {
            getHandler().sendEmptyMessage(1);
        }
    }

    public static void onAdClosed(ChannelType type, AdSlotType adType) {
    }

    /**
     * Asks every channel except Null to load through one shared ChannelLoader, then checks whether
     * the config loader is ready for the Null slot type.
     */
    private static Runnable initTask = new Runnable() {

        @Override
        public void run() { // 必须在主UI线程中调用
            ChannelLoader channelLoader = new ChannelLoader();

            for (ChannelType type : ChannelType.values()) {
                if (type != ChannelType.Null) {
                    AdDisplayQueue.managerOf(type).load(channelLoader);
                }
            }

            // If the loader is not ready at startup, message 4 runs release and stops it.
            if (!AdConfigLoader.getInstance().isReady(AdSlotType.Null)) {
                getHandler().sendEmptyMessage(4);
            }
        }

    };

    /**
     * Created by messages 1 and 3 and cleared by message 2 or the timeout button; it is only
     * touched inside handler code on the main thread.
     */
    private static ProgressDialog progressDialog = null;

    /**
     * Filled with the dialog message and button label by init; empty before that.
     */
    private static String progressMessage = "";
    private static String dialogButtonText = "";

    /**
     * Removes any queued message 4 first, so a pending release does not stop the loader a second
     * time.
     */
    public static void release() {
        getHandler().removeMessages(4);
        AdConfigLoader.getInstance().stop();
    }

    public static String sdkCode = "227";
    /**
     * SdkManager reads this to choose server hosts and to switch Flurry on; "06" counts as the
     * default region there.
     */
    public static String regionCode = "06";
    public static boolean debugMode = false;
    public static boolean autoShow = true;
    /**
     * Built lazily by getHandler.
     */
    private static Handler handler = null;
    private static boolean initialized = false;

    /**
     * Each flag is set when its path accepts a request and cleared by a helper thread after one
     * second. Calls of the same type within that second are dropped, and their callbacks get
     * nothing.
     */
    private static boolean interstitialCooling = false;
    private static boolean videoCooling = false;
    private static boolean bannerCooling = false;

    /**
     * Passed to ThumbsUpManager.Open by the video path. On success it calls handleResult with "1"
     * on the Unity object named by UnityApi.handleName; on failure it only logs.
     */
    public static ThumbsUpCallback attentionCallback = new ThumbsUpCallback() {

        //执行回调成功逻辑
        @Override
        public void onSuccess() {
            AdLog.info("\u6267\u884c\u56de\u8c03\u6210\u529f\u903b\u8f91\uff01");
            //调用unity方法
            UnityPlayer.UnitySendMessage(UnityApi.handleName, "handleResult",
                    "1");

        }

        @Override
        public void onFailure() {
            AdLog.info("\u6267\u884c\u56de\u8c03\u5931\u8d25\u903b\u8f91\uff01");
        }
    };

    /**
     * Written by showLoading and read by onAdLoaded and message 5; they start as null and Video.
     */
    private static ChannelType pendingChannel = null;
    private static AdSlotType pendingAdType = AdSlotType.Video;

    /**
     * Throttles interstitials to one per second, forces the request type to AD and posts the
     * request to the config loader on the main thread.
     */
    private static void showAd(final AdRequest request) {

        if (!interstitialCooling) {
            interstitialCooling = true;
            // A separate thread clears the flag after 1000 ms, so the throttle depends on time,
            // not on the ad finishing.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        interstitialCooling = false;
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            }.start();

            request.type = AdSlotType.AD;
            getHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            AdConfigLoader.getInstance().requestAd(request);
                        }
                    }, 1);
        }
    }

    /**
     * Uses the same one-second throttle as showAd. On the main thread it then either opens the
     * attention prompt in place of the video, or requests the video.
     */
    private static void showVideo(final AdRequest request) {
        if (!videoCooling) {
            videoCooling = true;
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        videoCooling = false;
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            }.start();

            request.type = AdSlotType.Video;
            getHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // With attention type "atticon" and the prompt not yet shown, the
                            // prompt replaces this one video request. Setting AttentionState.shown
                            // sends later calls to requestVideo.
                            if ("atticon".equals(AttentionState.type) && !AttentionState.shown) {
                                AdLog.info("\u70b9\u51fb\u5173\u6ce8\u6d01\u9762\u540e" + ThumbsUpManager.HaveTask());
                                ThumbsUpManager.Open(attentionCallback); //这一句弹出对话框
                                AdLog.debug("\u5c55\u793a\u5173\u6ce8\u754c\u9762Show");
                                // Records the prompt time in the isAttention preferences under
                                // attentime; commit writes synchronously on the main thread.
                                getActivity().getSharedPreferences("isAttention", Context.MODE_PRIVATE).edit().putLong("attentime", System.currentTimeMillis()).commit();
                                AttentionState.shown = true;
                                AttentionState.count++;

                            } else {
                                AdConfigLoader.getInstance().requestVideo(request);
                            }
                        }
                    }, 1);
        }
    }

    /**
     * Builds its own request with channel Null and fallback false, so a channel chosen in show is
     * not carried to banners. It is throttled to one call per second like the other paths.
     */
    public static void showBanner(int slotId, AdCallback callback) {
        if (!bannerCooling) {
            bannerCooling = true;
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        bannerCooling = false;
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            }.start();

            final AdRequest request = new AdRequest();
            request.callback = callback;
            request.slotId = slotId;
            request.fallback = false;
            request.channel = ChannelType.Null;
            request.type = AdSlotType.Banner;
            getHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            AdConfigLoader.getInstance().requestBanner(request);
                        }
                    }, 1);
        }
    }

    /**
     * Hides the banner only if BannerController has an instance.
     */
    public static void dismissAd() {
        if (BannerController.instance != null) {
            BannerController.instance.dismissBanner();
        }
    }


    /**
     * Single entry point for every slot. It decides between refusing (onFail or onLimit),
     * silently skipping, or handing off to the interstitial, video or banner path.
     */
    public static void show(int slotId, AdCallback callback) {
        AdSlot slot = AdConfigLoader.getInstance().getSlot(slotId);
        AdLog.info("show()");
        final AdRequest request = new AdRequest();
        request.callback = callback;
        request.slotId = slotId;
        request.fallback = false;
        request.channel = ChannelType.Null;

        // A missing slot with a non-negative id counts as disabled by the server: it reports code
        // 1 and fails with the AD type value. Negative ids skip every config check and go straight
        // to the video path with channel Null.
        if (slot == null) {
            if (slotId >= 0) {
                AdLog.warn(String.format("\u4f4d\u7f6e%d\u7684\u5e7f\u544a\u4e0d\u80fd\u663e\u793a(\u670d\u52a1\u5668\u63a7\u5236)", slotId));
                AdConfigLoader.getInstance()
                        .report(1, request.slotId, null);
                if (callback != null) {
                    callback.onFail(AdSlotType.AD.value);
                }
            } else {
                showVideo(request);
            }
        } else {
            // A maxShows of 0 or less means no limit; for example, maxShows 3 with a show count of
            // 3 gives onLimit.
            if (slot.maxShows > 0
                    && AdConfigLoader.getInstance().getShowCount(slotId) >= slot.maxShows) {
                if (callback != null) {
                    callback.onLimit(slot.type.value);
                }
            } else {
                // Interstitial slots with a negative priority are marked as fallback.
                if (slot.type == AdSlotType.AD && slot.priority < 0) {
                    request.fallback = true;
                }

                // probability is per mille. nextInt(1000) yields 0 to 999, and the ad goes on only
                // if the roll is below probability, so 250 lets about a quarter through and 1000
                // lets all through. Other slot types skip this roll.
                if (slot.type == AdSlotType.AD
                        && (new Random().nextInt(1000) >= slot.probability)) {
                    if (callback != null) {
                        AdLog.debug("\u6982\u7387\u63a7\u5236\u4e0d\u663e\u793a");
                        callback.onFail(slot.type.value);
                    }
                } else {
                    request.channel = slot.channel; // 根据服务器指定的渠道


                    // The server's channel is kept only if its queue holds an ad of this type and
                    // has not failed too often; otherwise the request falls back to channel Null.
                    if (request.channel != ChannelType.Null) {
                        if (AdDisplayQueue.managerOf(request.channel).hasAd(
                                slot.type)) {
                            if (AdDisplayQueue.managerOf(request.channel)
                                    .failedTooMuch(slot.type)) {
                                AdLog.debug(request.channel + " \u7684 " + slot.type
                                        + " \u5e7f\u544a\u64ad\u653e\u5931\u8d25\u6b21\u6570\u592a\u591a\uff0c\u5207\u6362\u4e3a\u9ed8\u8ba4\u5e7f\u544a");
                                request.channel = ChannelType.Null;
                            }
                        } else {
                            AdLog.debug(request.channel + " \u6ca1\u6709 " + slot.type
                                    + " \u5e7f\u544a");
                            request.channel = ChannelType.Null;
                        }
                    }

                    // Both first_start_time and next_show_time must be non-negative, or the
                    // interstitial is dropped with no report and no callback.
                    if (slot.type == AdSlotType.AD) {
                        if (UnityApi.first_start_time >= 0
                                && UnityApi.next_show_time >= 0) {

                            // New-player grace period: with first_start_time 300, a request 200 s
                            // after first login reports code 2 and returns. The first request past
                            // 300 s sets firstLoginTime to 0, which skips this check from then on.
                            if (UnityApi.firstLoginTime > 0) {
                                long nowShowTime = System.currentTimeMillis();
                                long sinceFirstLogin = nowShowTime - UnityApi.firstLoginTime;

                                if (sinceFirstLogin <= (UnityApi.first_start_time * 1000)) {
                                    AdLog.info("\u65b0\u73a9\u5bb6\u6e38\u620f\u65f6\u95f4\u672a\u8d85\u8fc7"
                                            + UnityApi.first_start_time + "\u79d2\uff0c\u4e0d\u5f39\u5e7f\u544a");
                                    AdConfigLoader.getInstance()
                                            .report(2, request.slotId, null);

                                    return;
                                } else {
                                    UnityApi.firstLoginTime = 0;
                                }
                            }


                            // Once evaluate_Delays seconds have passed since game start, the
                            // rating prompt is offered; if showEvaluatePromptOnce returns true,
                            // this request shows no ad.
                            if (System.currentTimeMillis() - UnityApi.game_startTimeStamp >= (UnityApi.evaluate_Delays * 1000)) {
                                if (AppRatingHelper.getInstance()
                                        .showEvaluatePromptOnce()) {
                                    // 用户好评完#不弹出广告
                                    return;
                                }
                            }

                            // Within next_show_time seconds of adStartTime, the request only
                            // reports code 2; adStartTime is not set in this class.
                            if (System.currentTimeMillis() - UnityApi.adStartTime <= (UnityApi.next_show_time * 1000)) {
                                AdLog.info("\u63d2\u5c4f\u5e7f\u544a\u51b7\u5374\u4e2d,\u51b7\u5374\u65f6\u95f4" + UnityApi.next_show_time);
                                AdConfigLoader.getInstance()
                                        .report(2, request.slotId, null);

                            } else {
                                // VIP users get no interstitial and no callback.
                                if (!UnityApi.isVip) {
                                    showAd(request);
                                }
                            }
                        }
                    } else if (slot.type == AdSlotType.Video) {

                        // The click is reported before the cooldown check, so it counts even when
                        // the video is refused.
                        FacebookOct.clickVideoButton(String.valueOf(slotId));

                        // The 1000L keeps the product a long. Within the cooldown the player sees
                        // a toast and code 2 is reported, while the callback gets nothing.
                        if (System.currentTimeMillis() - UnityApi.videoStartTime <= (UnityApi.video_next_show_time * 1000L)) {
                            AdLog.info("\u89c6\u9891\u5e7f\u544a\u51b7\u5374\u4e2d,\u51b7\u5374\u65f6\u95f4"
                                    + UnityApi.video_next_show_time);

                            AdConfigLoader.getInstance()
                                    .report(2, request.slotId, null);
                            UnityApi.toast("please try later!");

                        } else {
                            showVideo(request);
                        }

                    } else {
                        // Every other slot type goes to the banner path, skipped for VIP users.
                        if (!UnityApi.isVip) {
                            showBanner(slotId, callback);
                        }
                    }
                }
            }
        }
    }


    /**
     * Built on the main looper, so every message runs on the UI thread whichever thread first
     * calls this.
     */
    private static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Sets loading, shows a dialog that cannot be cancelled, and arms the
                        // timeout (message 3) to fire after 20 s.
                        case 1:
                            // 显示“正在加载”
                            LoadingState.loading = true;
                            progressDialog = new ProgressDialog(
                                    currentActivity);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(progressMessage);
                            progressDialog
                                    .setCanceledOnTouchOutside(false);
                            progressDialog.show();

                            AdController.getHandler().sendEmptyMessageDelayed(
                                    3, 20000);

                            break;

                        // Closing also cancels the queued timeout, so a dialog that has already
                        // closed is not brought back by message 3.
                        case 2:
                            // 关闭动画
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            // 清除正在加载标志
                            LoadingState.loading = false;
                            AdController.getHandler().removeMessages(
                                    3);
                            AdController.getHandler().removeMessages(
                                    2);
                            break;

                        // The timeout swaps in a dialog with a close button. Pressing the button
                        // sends message 5 at once; otherwise message 5 fires by itself 10 s later.
                        // With loading at 0 s, the timeout comes at 20 s and the forced show at 30
                        // s.
                        case 3: // 加载超时
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            progressDialog = new ProgressDialog(
                                    currentActivity);
                            progressDialog.setMessage(progressMessage);
                            progressDialog.setCancelable(false);
                            progressDialog
                                    .setCanceledOnTouchOutside(false);
                            progressDialog.setButton(
                                    DialogInterface.BUTTON_POSITIVE,
                                    dialogButtonText,
                                    new DialogInterface.OnClickListener() {
                                        /* 设置对话框按钮事件 */
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Dismissing triggers the listener below, which clears
                                            // loading before message 5 runs.
                                            progressDialog.dismiss();
                                            getHandler()
                                                    .sendEmptyMessage(
                                                            5);
                                            progressDialog = null;
                                        }
                                    });
                            progressDialog
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            getHandler()
                                                    .removeMessages(  // 清除关闭动画消息
                                                            2);

                                            LoadingState.loading = false;
                                        }
                                    });
                            progressDialog.show();

                            AdController.getHandler().sendEmptyMessageDelayed(
                                    5, 10000);
                            break;

                        // Shows the pending type from the pending channel's queue, then message 2
                        // closes the dialog and cancels the timeout.
                        case 5:
                            // 显示广告
                            AdDisplayQueue.managerOf(pendingChannel).showAd(
                                    pendingAdType);
                            getHandler()
                                    .sendEmptyMessage(2);
                            break;

                        case 4:
                            // 释放
                            release();
                            break;

                        // The text comes from msg.obj, which showToast sets.
                        case 6:
                            // 提示信息
                            Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();

                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return handler;
    }


    /**
     * Safe to call from any thread in the sense that the toast is built on the main thread when
     * message 6 is handled.
     */
    public static void showToast(String msg) {
        Message message = new Message();
        message.what = 6;
        message.obj = msg;
        getHandler().sendMessage(message);

    }


}
