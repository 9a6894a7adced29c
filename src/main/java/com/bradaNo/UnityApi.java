/*
 * Bridges a Unity game to an ad SDK through static methods that the game calls by name. Ad
 * requests pass a volatile "showing" flag that a background thread clears 2000 ms later, so repeat
 * requests inside that window are dropped. They then go to AdController.show with one shared
 * callback built by setHandleName. That callback reports a rewarded result either to an
 * HtmlCallback or to a Unity GameObject via UnitySendMessage. initJava (or setHandleName followed
 * by init) must run before any ad is shown, since init stores the activity that showAd(int) uses
 * and setHandleName creates the callback.
 */
package com.bradaNo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.adsdk.core.base.AdLog;
import com.adsdk.core.AdController;
import com.adsdk.core.SdkManager;
import com.adsdk.core.base.ads.callback.AdCallback;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;
import com.ads.mediation.core.AdDisplayQueue;
import com.adsdk.core.base.ads.dialog.AlertListDialog;
import com.adsdk.core.base.ads.network.NetworkMonitor;
import com.renbetix.share.AdConfigLoader;
import com.renbetix.share.AppRatingHelper;
import com.renbetix.share.AttentionState;
import com.renbetix.share.FbSharePrompt;
import com.adsdk.core.base.ads.session.SessionInfo;
import com.adsdk.core.base.ads.session.SessionReporter;
import com.adsdk.core.base.ads.startup.AppStarter;
import com.iconsdk.core.IconManager;
import com.renbetix.thumbsup.ThumbsUpManager;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Every member used by the game is static, and all constructors are private, so state is shared
 * process-wide through the class itself.
 */
public class UnityApi {
	/**
	 * Set only by showExitDialog; closeApp does nothing until an exit dialog has been shown at
	 * least once.
	 */
	private static Activity unityActivity;
	public static boolean isVip = false;//是否Vip玩家
	public static int first_start_time = -1;//首次开始游戏时间
	public static int next_show_time = -1;//下次展示广告时间
	/**
	 * Stays 0 unless init finds no stored login key, which happens only on a launch where the
	 * preference has not yet been written.
	 */
	public static long firstLoginTime = 0;//首次登陆时间

	/**
	 * init stamps this, videoStartTime and rewardAdStartTime with three separate wall-clock reads,
	 * so they can differ by a millisecond or so.
	 */
	public static long adStartTime = 0;//开始广告 展示游戏时间
	public static long game_startTimeStamp = 0;// 游戏开始时间
	public static long videoStartTime = 0;//开始视频广告 展示游戏时间
	public static long video_next_show_time = 0;//下次展示视频广告时间
	public static long ad_init_amount = 2;//开始游戏时候广告展示次数
	public static long video_init_amount = 2;// 开始游戏 视频展示次数
	public static long ad_init_delay = 0;// 全屏广告展示间隔
	public static long video_init_delay = 0;// 视频广告展示间隔
	public static long shareCount = 1;//分享信息条数
	public static long shareDelays = 0;//分享信息间隔时间
	/**
	 * onLimit shows the rating prompt only while this is 0, its starting value.
	 */
	public static long evaluate_Delays = 0;//求好评间隔时间

	/**
	 * Overwritten on every init(Activity) call, even after the one-time setup has already run;
	 * showAd(int) reads it.
	 */
	public static Activity activ;
	/**
	 * Guards the one-time part of init(Activity); the init overloads that take an appKey neither
	 * check nor set it.
	 */
	private static boolean isInit = false;
	/**
	 * Null until setHandleName runs; the show methods pass it to AdController.show without
	 * checking.
	 */
	public static AdCallback callback;
	/**
	 * Assigned only by initJava; when non-null it receives rewards instead of the Unity message.
	 */
	private static HtmlCallback htmlCallback = null;
	/**
	 * Each of these flags is set when a request is accepted and cleared 2000 ms later by a sleeper
	 * thread; volatile because the clear happens off the calling thread.
	 */
	private static volatile boolean isShowBanner = false;//banner
	private static volatile boolean isShowAd = false;//全屏
	private static volatile boolean isShowVideo = false;//视频
	private static volatile boolean isShowShare = false;//分享
	/**
	 * Not volatile, and read and written only by getNetInfo, which makes the ad-data fetch once
	 * per process.
	 */
	private static boolean isGetInfo = false;//拉取广告信息
	private static volatile boolean isShowAttention = false;//关注
	/**
	 * Shared by showAd(Activity, String) and newShowAd, so banner, full-screen and video requests
	 * all pass this second gate as well as their own flag.
	 */
	private static volatile boolean isShowAllAd = false;
	/**
	 * Written by newShowAd only after its gate passes, and used here just for logging.
	 */
	public static int gameLevel = -1;/// 游戏

	/**
	 * Target GameObject for UnitySendMessage; initJava sets it to the empty string.
	 */
	public static String handleName = null;// 侦听消息位置
	private static Context mContext = null;
	public static boolean isSuperVip = false;
	public static String vipName = null;// vip名字
	public static int vipLevel = 0;// viplevel
	public static String userName = null;// 登陆名字
	public static int index = 0;

	public static int check_install = 1;// 是否检测过安装广告
	public static int pop_attention = 1;// 是否弹出过自动关注窗口
	public static int show_atticon_type = 1;// 是否展示过关注
	public static long rewardAdStartTime = 0;//界面奖励ICON开始展示时间

	private UnityApi() {
	}

	private UnityApi(Context context) {
	}

	private UnityApi(String text) {
	}

	public void UnityApiShow()
	{
		int nsum=0;
		for(int i=0;i<203;i++)
		{
			nsum+=i;
		}
		System.out.println(nsum);
	}

	/**
	 * Dismisses whatever AdController is currently showing; the activity argument is not used for
	 * that.
	 */
	public static void closeBannerAd(Activity activity) {
		AdLog.logDebug("closeBannerAd");
		AdController.dismissAd();
	}

	// 需要游戏方配合的接口
	public static void initJava(Activity activity, HtmlCallback htmlCallback) {

		// setHandleName builds the shared callback before init runs, so ads requested after
		// initJava get a non-null callback; the callback reads htmlCallback when an event fires,
		// not when it is built.
		UnityApi.htmlCallback = htmlCallback;
		setHandleName(activity, "");
		init(activity);
	}


	public static void init(Activity activity) {
		// Stored before the isInit check so a later call with a new activity still updates the one
		// showAd(int) uses.
		activ = activity;

		if (isInit) {
			return;
		}
		isInit = true;

		SdkManager.ensureInit();
		SdkManager.applyHostConfig();
		SdkManager.ensureInit();
		SdkManager.enableFlurry();


		UnityApi.adStartTime = System.currentTimeMillis();
		UnityApi.videoStartTime = System.currentTimeMillis();
		UnityApi.rewardAdStartTime = System.currentTimeMillis();

		// An empty string means the key was never written; "true" is stored with commit(), which
		// writes synchronously, so the next launch sees it.
		SharedPreferences user_login = activ.getSharedPreferences("user_login_file", Context.MODE_PRIVATE);
		String value = user_login.getString("user_login_key", "");
		if ("".equals(value)) {
			user_login.edit().putString("user_login_key", "true").commit();
			UnityApi.firstLoginTime = System.currentTimeMillis();
		}

		// All later setup shares this one try; an exception skips the remaining steps, including
		// getNetInfo, and isInit is already true, so calling init again will not retry them.
		try {
			game_startTimeStamp = System.currentTimeMillis();
			// Formats in the device's default time zone; the text and the raw millisecond stamp
			// are both put on the session.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
			String startText = sdf.format(new Date(game_startTimeStamp));
			SessionInfo session = new SessionInfo();
			session.setType(1);
			session.setStartText(startText);
			session.setStartStamp(game_startTimeStamp);

			AdLog.setContext(activ);
			AdLog.logDebug("init");
			AdController.init(activ);
			AppStarter.prepare(activ);

			// Reported after AdController.init and AppStarter.prepare have been given the
			// activity.
			SessionReporter.report(activ, session);

			NetworkMonitor.getInstance().start(activ);

			SdkManager.ensureInit();
			SdkManager.initAttention(activ);

			getNetInfo();
		} catch (Exception e) {
			AdLog.logError(e);
		}
	}

	/**
	 * The fetch runs on its own thread so init returns without waiting for AdDisplayQueue.initSdk;
	 * failures there are only logged, and isGetInfo stays true.
	 */
	public static void getNetInfo() {
		if(isGetInfo){
			return;
		}
		isGetInfo = true;

		new Thread(){
			@Override
			public void run() {
				try {
					AdLog.log("获取下发广告数据");
					AdDisplayQueue.initSdk();
				} catch (Exception e) {
					AdLog.logError(e);
				}
			}
		}.start();
	}

	public static void shareFb(final Activity activity) {
		if (isShowShare) {
			return;
		}

		// Same debounce as the ad methods: a second shareFb within 2000 ms returns at once.
		isShowShare = true;

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isShowShare = false;
				} catch (Exception e) {
					AdLog.logError(e);
				}
			}
		}.start();

		// The prompt runs on the UI thread; the toast appears only when sharing is refused and a
		// previous share time has been recorded.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!FbSharePrompt.getInstance().shareIfAllowed()) {
					if(FbSharePrompt.lastShareTime != 0) {
						toast("Completed today’s sharing!");
					}
				}
			}
		});
	}

	/**
	 * The id is turned into a string only because showAd(Activity, String) parses it back, e.g. 3
	 * becomes "3" and then 3 again; it uses activ, so init must have run first.
	 */
	public static void showAd(int adId) {
		showAd(activ, "" + adId);
	}

	/**
	 * Passes isShowBanner first, then showAd on the UI thread checks isShowAllAd, so a banner is
	 * dropped if any ad was requested in the last 2000 ms.
	 */
	public static void showBanner(final Activity activity, final String adId) {

		if (isShowBanner) {
			return;
		}

		isShowBanner = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isShowBanner = false;
				} catch (Exception e) {
					AdLog.logError(e);
				}
			}
		}.start();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityApi.showAd(activity, adId);
			}
		});
	}

	/**
	 * Identical to showBanner apart from its own flag; which ad appears depends only on adId.
	 */
	public static void showFullAd(final Activity activity, final String adId) {

		if (isShowAd) {
			return;
		}

		isShowAd = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isShowAd = false;
				} catch (Exception e) {
					AdLog.logError(e);
				}
			}
		}.start();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityApi.showAd(activity, adId);
			}
		});
	}

    /**
     * The attention screen opens only when ThumbsUpManager reports a task; the open time is then
     * saved under "attentime" in the "isAttention" preferences of AdController's activity, not the
     * one passed in.
     */
    public static void attention(final Activity activity) {
		if(isShowAttention){
			return;
		}
        isShowAttention = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
					isShowAttention = false;
                } catch (Exception e) {
                    AdLog.logError(e);
                }
            }
        }.start();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				if(ThumbsUpManager.HaveTask()){
					ThumbsUpManager.Open(AdController.attentionCallback);
					AdLog.logDebug("展示关注界面ShowLink");
					SharedPreferences attention = AdController.getActivity().getSharedPreferences("isAttention", Context.MODE_PRIVATE);
					attention.edit().putLong("attentime", System.currentTimeMillis()).commit();
				}
            }
        });
    }

	/**
	 * Same flow as showBanner and showFullAd, guarded by isShowVideo.
	 */
	public static void showVideo(final Activity activity, final String adId) {

		if (isShowVideo) {
			return;
		}

		isShowVideo = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isShowVideo = false;
				} catch (Exception e) {
					AdLog.logError(e);
				}
			}
		}.start();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityApi.showAd(activity, adId);
			}
		});
	}

	/**
	 * Runs on the caller's thread; the flag is set before Integer.parseInt, so a non-numeric id
	 * throws but the gate still clears after 2000 ms.
	 */
	public static void showAd(final Activity activity, final String adId) {
		if (isShowAllAd) {
			return;
		}

		isShowAllAd = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isShowAllAd = false;
				} catch (Exception e) {
					AdLog.logError(e);
				}
			}
		}.start();

		AdLog.logDebug("showAd() ---> " + adId);
		AdController.show(Integer.parseInt(adId), callback);
	}

	/**
	 * Takes the id as an int, so no parsing happens; gameLevel is only recorded when the request
	 * passes the shared gate.
	 */
	public static void newShowAd(final int adId, final int level) {
		if (isShowAllAd) {
			return;
		}
		gameLevel = level;

		AdLog.log("Flurrylevel" + gameLevel);

		isShowAllAd = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					isShowAllAd = false;
				} catch (Exception e) {
					AdLog.logError(e);
				}
			}
		}.start();

		AdLog.logDebug("showAd() ---> " + adId);
		AdController.show(adId, callback);
	}

	/**
	 * Replaces the shared callback that every showAd/newShowAd call passes to AdController.show.
	 * handleName is read when each event fires, so a later call changes where earlier ads report.
	 */
	public static void setHandleName(final Activity activity, String name) {
		handleName = name;
		callback = new AdCallback() {
			@Override
			public void onSuccess(int adId) {
				AdLog.logDebug("success ---> " + adId);

				// With the loaded config enabled, every successful ad rewards the game; otherwise
				// only a video does. A non-null htmlCallback takes precedence, and the Unity
				// message is then not sent.
				if (AdConfigLoader.getInstance().enabled) {
					if (htmlCallback != null) {
						htmlCallback.onResult();
					} else {
						// Unity receives method "handleResult" with argument "1" on the GameObject
						// named by handleName at the moment the event fires.
						UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
					}
				} else {
					if (adId == AdSlotType.Video.value) {
						if (htmlCallback != null) {
							htmlCallback.onResult();
						} else {
							UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
						}
					}
				}

			}

			@Override
			public void onFail(int adId) {
				AdLog.logDebug("fail ---> " + adId);
			}

			@Override
			public void onNoData(int adId) {
				AdLog.logDebug("nodata ---> " + adId);
			}

			@Override
			public void onPlaying(int adId) {
				AdLog.logDebug("playing ---> " + adId);
			}

			// On a limit hit, a video falls back to a share prompt and other ids to the rating
			// prompt, and the rating prompt only runs while evaluate_Delays is 0.
			@Override
			public void onLimit(int adId) {
				AdLog.logDebug("OnLimit ---> " + adId);
				if (adId == AdSlotType.Video.value) {
					if(!FbSharePrompt.getInstance().shareIfAllowed()) {
						toast("please try later!");
					}
				} else {
					if (evaluate_Delays == 0) {
						// 仅触发好评提示，返回值不再使用
						if(AppRatingHelper.getInstance().showEvaluatePromptOnce()) {
						}

					}
				}
			}
		};
	}

	/**
	 * The dialog's activity is kept for closeApp; the builder is created on the caller's thread
	 * and shown on the UI thread.
	 */
	public static void showExitDialog(final Activity activity, String message){
		unityActivity = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try {
					// Runs in the click handler on the UI thread; nextInt(1000) + 1000 gives a
					// pause of 1000 to 1999 ms before finish and exit.
					AppStarter.shutdown();
					Thread.sleep(new Random().nextInt(1000) + 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.finish();
				System.exit(0);
			}
		});
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.show();
			}
		});
	}

	private static String MoreGame(Activity activity, String Ad) {
		return "";
	}

	// 提示
	public static void toast(String text) {
		AdController.showToast(text);
	}

	/**
	 * Uses AdController's activity without a null check, so it needs AdController.init to have
	 * run; tapping the single list item dismisses the dialog.
	 */
	public static void showAlertDialog(final String msg) {
		AdController.getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				ArrayList<String> list = new ArrayList<String>();
				list.add(msg);
				final AlertListDialog dialog = new AlertListDialog();
				dialog.show(AdController.getActivity(), list);
				dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dialog.dismiss();
					}
				});
			}
		});

	}

	public static void setVip()
	{
		isVip=true;
	}

	public static void linkTo(Activity activity, String Ad) {
		MoreGame(activity, Ad);
	}

	/**
	 * Posted to the main looper so it can be called from any thread; nothing happens unless
	 * showExitDialog has stored an activity.
	 */
	public static void closeApp() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (unityActivity != null) {
					unityActivity.finish();
					System.exit(0);
				}
			}
		});

	}

	/**
	 * Passes every argument to IconManager unchanged.
	 */
	public static void showIcon(Context context, int fixIcon, int iconRight,
			int iconBottom, int iconSize, boolean slide) {
		IconManager.showIcon(context, fixIcon, iconRight, iconBottom, iconSize, slide);
	}

	public static void hiddenIcon() {
		IconManager.hideIcon();
	}

	public static void startGameLevels(int levelId, int score, String tag) {

	}

	public static void endGameLevels(int levelId, int score) {

	}

	public static void quitGameLevels(int levelId, int score) {

	}

	public static void consumeGoods(String goodsId, int levelId,
			String tag) {

	}

	public static void buyGoods(String goodsId, int levelId,
			String tag) {

	}

	public static void homePage() {

	}

	public static void playLevelTime(int time, int levelId, int count) {

	}

	public static void gameRelive() {

	}

	public static void roleChange() {

	}

	public static void startGameLevels(int levelId, int score) {

	}

	// ////视频广告

	/**
	 * 视频广告开始展示广告
	 */
	public static void showVideoIcon(final String name, final String url, final int x_vir, final int y_vir, final int width, final int height, final boolean nShowType) {
		AdLog.log("showVideoIcon");
		if (AdController.getActivity() != null) {
			AdController.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AttentionState.getInstance(AdController.getActivity()).show(name, url, x_vir, y_vir, width,height,nShowType);
				}
			});
		}
	}
	/**
	 * 视频广告开始展示广告
	 */
	public static void showVideoIcon2(final String name, final String url, final int x_vir, final int y_vir, final int width, final int height, final boolean nShowType) {
		AdLog.log("showVideoIcon2");
		if (AdController.getActivity() != null) {
			AdController.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AttentionState.getInstance(AdController.getActivity())
							.showAlt(name, url, x_vir, y_vir, width, height, nShowType);
				}
			});
		}
	}

	/**
	 * 视频广告检测点击广告
	 */
	public static boolean checkVideoIconClick(float x_abs,float y_abs){
		AdLog.log("点击区域:[" + x_abs + "," + y_abs + "]");
		if (AdController.getActivity() != null){
			return AttentionState.getInstance(AdController.getActivity()).checkClick(x_abs,y_abs);
		}
		return false;
	}

	/**
	 * 视频广告click关注
	 */
	public static boolean checkVideoIconClickAttention(float x_abs,float y_abs,String name){
		AdLog.log("点击区域:[" + x_abs + "," + y_abs + "]");
		if (AdController.getActivity() != null){
			return AttentionState.getInstance(AdController.getActivity()).checkClickTagged(x_abs,y_abs,name);
		}
		return false;
	}

	/**
	 * 视频广告double click检测
	 */
	public static boolean checkVideoIconClickDouble(float x_abs,float y_abs){
		AdLog.log("点击区域:[" + x_abs + "," + y_abs + "]");
		if (AdController.getActivity() != null){
			return AttentionState.getInstance(AdController.getActivity()).checkClickDouble(x_abs,y_abs);
		}
		return false;
	}

	/**
	 * 视频广告关闭广告
	 */

	public static void hiddenVideoIcon() {
		AdLog.log("hiddenVideoIcon");
		if (AdController.getActivity() != null){
			AdController.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AttentionState.getInstance(AdController.getActivity()).hide();
				}
			});
		}
	}
	/**
	 * Readiness is whatever AdConfigLoader reports; no ad request is made here.
	 */
	public static boolean checkVideoIsReadyToPlay() {
		return AdConfigLoader.getInstance().isReady();
	}

	public static void gotoGameLevels(String result, int levelId, int score, int integer) {

	}

	public static void getGoods(String goodsId, int levelId, int count, int integer) {

	}

	public static void consumeGoods(String goodsId, int levelId, int count, int integer) {

	}

	public static void buttonClick(String result, int integer) {

	}

	public static void userCar(String result, int integer) {

	}

	/**
	 * These overloads ignore the extra arguments and behave like closeBannerAd(Activity).
	 */
	public static void closeBannerAd(Activity activity, String adId) {
		AdLog.logDebug("closeBannerAd");
		AdController.dismissAd();
	}

	public static void closeBannerAd(Activity activity, String adId, String extra) {
		AdLog.logDebug("closeBannerAd");
		AdController.dismissAd();
	}

	public static void closeBannerAd(Activity activity, String adId, String extra, String extra2) {
		AdLog.logDebug("closeBannerAd");
		AdController.dismissAd();
	}

	/**
	 * Repeats only the AdController and AppStarter part of init(Activity): activ, isInit, the
	 * timestamps and the data fetch are left untouched, and each call runs the setup again.
	 */
	public static void init(Activity activity, String appKey) {
		try {
			AdLog.setContext(activity);
			AdLog.logDebug("init");
			AdController.init(activity);
			AppStarter.prepare(activity);
		} catch (Exception e) {
			AdLog.logError(e);
		}
	}

	public static void init(Activity activity, String appKey, String extra) {
		try {
			AdLog.setContext(activity);
			AdLog.logDebug("init");
			AdController.init(activity);
			AppStarter.prepare(activity);
		} catch (Exception e) {
			AdLog.logError(e);
		}
	}

	public static void init(Activity activity, String appKey, String extra, String extra2) {
		try {
			AdLog.setContext(activity);
			AdLog.logDebug("init");
			AdController.init(activity);
			AppStarter.prepare(activity);
		} catch (Exception e) {
			AdLog.logError(e);
		}
	}

	/**
	 * These overloads skip both debounce gates, so every call reaches AdController.show; a
	 * non-numeric id throws NumberFormatException.
	 */
	public static void showAd(Activity activity, String adId, String extra) {
		AdLog.logDebug("showAd() ---> " + adId);
		AdController.show(Integer.parseInt(adId), callback);
	}

	public static void showAd(Activity activity, String adId, String extra, String extra2) {
		AdLog.logDebug("showAd() ---> " + adId);
		AdController.show(Integer.parseInt(adId), callback);
	}

	public static void showAd(Activity activity, String adId, int extra) {
		AdLog.logDebug("showAd() ---> " + adId);
		AdController.show(Integer.parseInt(adId), callback);
	}

	public static void setHandleName(Activity activity, String name, String extra) {

	}

	public static void setHandleName(Activity activity, String name, String extra, int extra2) {

	}

	/**
	 * The extra arguments are ignored; only the text is shown.
	 */
	public static void toast(String text, String extra) {
		AdController.showToast(text);
	}

	public static void toast(String text, String extra, int extra2) {
		AdController.showToast(text);
	}

	public static void toast(String text, String extra, String extra2) {
		AdController.showToast(text);
	}

}
