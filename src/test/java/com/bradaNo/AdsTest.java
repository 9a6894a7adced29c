/*
 * Drives the ad flows through UnityApi on a GameHost with its stub server, under the FreshSandbox
 * runner. GameHost.idleFor advances the main looper by the given number of seconds, and
 * GameHost.await polls until a condition holds. Server traffic is checked by counting received
 * requests, matched on path and query followed by the start of the JSON body. Assertions read
 * results through show counts, channel hasAd, log lines, toasts and the Intents the Activity
 * started.
 */
package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;
import com.adsdk.core.base.ads.state.LoadingState;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;
import com.bradaNo.uinterfaceoct.EvaluateActOctOnline;
import com.bradaNo.uinterfaceoct.FbShareActOctOnline;
import com.renbetix.share.AdConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.FreshSandbox;
import host.GameHost;

/**
 * The ads, with the sample config: full-screen admob, unity, vungle (vungle waits 5 s at start),
 * then video unity, applovin, vungle; slot 1 is a video, 2 an interstitial (admob), 3 a banner.
 */
@RunWith(FreshSandbox.class)
public class AdsTest {
    /**
     * The Unity message the game receives when a video rewards it.
     */
    private static final String REWARD = "UnitySendMessage(Game, handleResult, 1)";

    /**
     * The body is cut after slotId's comma so the rest of the JSON can vary. report(2, 2) matches
     * the refusals below for slot 2, and report(1, 99) matches the unknown-slot report.
     */
    private static String report(int code, int slotId) {
        return "/log/ad?&adversion=225 {\"code\":" + code + ",\"slotId\":" + slotId + ",";
    }

    @Test
    public void initReportsTheSessionAppliesTheConfigAndLoadsFullScreenFirst() throws Exception {
        GameHost game = new GameHost();
        game.start();
        // start sends one type-1 session report and one config request. The config then sets the
        // UnityApi timing fields checked next.
        assertEquals(1, game.received("/log/session?&adversion=225 {\"type\":1,"));
        assertEquals(1, game.received("/ad/config?&adversion=225 "));
        // The login flag is stored as the string "true", not as a boolean.
        assertEquals("true", game.activity.getSharedPreferences("user_login_file", 0).getString("user_login_key", ""));
        assertEquals(30, UnityApi.next_show_time);
        assertEquals(5, UnityApi.ad_init_delay);
        for (ChannelType type : ChannelType.values()) {
            // Once the config is applied, every channel except the placeholder Null reports ready.
            assertTrue(type == ChannelType.Null || type.Manager().ready);
        }
        GameHost.idleFor(1);
        assertTrue(ChannelType.unity.Manager().hasAd(AdSlotType.AD));
        // the channel at ad_init_amount waits ad_init_delay, and video comes after full-screen
        assertFalse(ChannelType.vungle.Manager().hasAd(AdSlotType.AD));
        assertFalse(UnityApi.checkVideoIsReadyToPlay());
        // Five more seconds pass ad_init_delay, so vungle loads its full-screen ad and the video
        // sources follow, which makes the Unity-side video check true.
        GameHost.idleFor(5);
        assertTrue(ChannelType.vungle.Manager().hasAd(AdSlotType.AD));
        assertTrue(UnityApi.checkVideoIsReadyToPlay());
        // Slot 3, the banner, has loaded on admob by now.
        assertTrue(ChannelType.admob.Manager().hasAd(AdSlotType.Banner));
    }

    @Test
    public void theStartUpWaitsForTheChannelAfterFacebookWhenFacebookIsNotReady() throws Exception {
        // Replacing the start of the AD list puts facebook before admob in the full-screen order.
        GameHost game = new GameHost(GameHost.sample("\"AD\": [\"admob\"", "\"AD\": [\"facebook\", \"admob\""));
        // init is called directly so the looper can be stepped by hand before the config arrives.
        UnityApi.init(game.activity);
        // the channels start, and facebook's SDK is slow: not ready when the config comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // This is set after one millisecond of looper time, before the config is applied during
        // await.
        ChannelType.facebook.Manager().ready = false;
        // admob is now the first ready full-screen source, so its load marks the start-up as under
        // way.
        GameHost.await("full-screen start-up", () -> ChannelType.admob.Manager().hasAd(AdSlotType.AD));
        GameHost.idleFor(1);
        // facebook, admob, unity, vungle: with facebook not ready the delay skips unity for vungle
        assertTrue(ChannelType.unity.Manager().hasAd(AdSlotType.AD));
        assertFalse(ChannelType.vungle.Manager().hasAd(AdSlotType.AD));
    }

    @Test
    public void withNoFullScreenChannelTheVideoAfterVideoInitAmountStillWaits() throws Exception {
        // Replacing the whole AD entry with nothing leaves no full-screen channels, so the
        // start-up goes straight to the video list.
        GameHost game = new GameHost(GameHost.sample("\"AD\": [\"admob\", \"unity\", \"vungle\"],", ""));
        game.start();
        GameHost.idleFor(1);
        // applovin, the second video source, loads within a second, while vungle, the third, is
        // still held back.
        assertTrue(ChannelType.applovin.Manager().hasAd(AdSlotType.Video));
        assertFalse(ChannelType.vungle.Manager().hasAd(AdSlotType.Video));
        GameHost.idleFor(5);
        // Once the five seconds of ad_init_delay have passed, vungle loads its video as well.
        assertTrue(ChannelType.vungle.Manager().hasAd(AdSlotType.Video));
    }

    @Test
    public void aVideoRewardsTheGame() throws Exception {
        GameHost game = new GameHost();
        game.start();
        // Five seconds gives every channel time to load, so slot 1 has a video ready.
        GameHost.idleFor(5);
        UnityApi.showAd(game.activity, "1");
        GameHost.await("reward", () -> game.messages().contains(REWARD));
        // The show count of slot 1 rises by one for each video shown.
        assertEquals(1, AdConfigLoader.getInstance().getShowCount(1));
    }

    @Test
    public void initJavaRewardsThroughItsCallbackAndAVideoTooSoonIsRefused() throws Exception {
        GameHost game = new GameHost();
        final int[] rewards = {0};
        // initJava takes a reward callback. The one-element array lets the lambda count its calls.
        UnityApi.initJava(game.activity, () -> rewards[0]++);
        // initJava doesn't return a ready config, so the test waits for the config before stepping
        // the looper.
        GameHost.await("ad config", () -> AdConfigLoader.getInstance().isReady(AdSlotType.Null));
        GameHost.idleFor(5);
        UnityApi.showVideo(game.activity, "1");
        GameHost.await("reward", () -> rewards[0] == 1);
        // When the reward goes to the Java callback, no Unity message is sent.
        assertTrue(game.messages().isEmpty());

        // With video pacing at 60 seconds, a second video straight after the first is too soon.
        UnityApi.video_next_show_time = 60;
        GameHost.gate();
        UnityApi.showVideo(game.activity, "1");
        // The refusal is reported with code 2 for slot 1.
        GameHost.await("refusal", () -> game.received(report(2, 1)) == 1);
        assertEquals("please try later!", ShadowToast.getTextOfLatestToast());
        // The refused call leaves the reward count at 1.
        assertEquals(1, rewards[0]);
    }

    @Test
    public void showFullAdTakesEachWindowInTurn() throws Exception {
        GameHost game = new GameHost();
        game.start();
        // a first launch, within first_start_time
        UnityApi.showFullAd(game.activity, "2");
        GameHost.await("first-launch refusal", () -> game.received(report(2, 2)) == 1);

        // after evaluate_Delays: the rating screen, in place of the ad
        UnityApi.first_start_time = 0;
        UnityApi.evaluate_Delays = 0;
        GameHost.gate();
        UnityApi.showFullAd(game.activity, "2");
        // nextStarted returns the next Intent the Activity started. Here its component is the
        // rating screen.
        assertEquals(EvaluateActOctOnline.class.getName(), GameHost.nextStarted().getComponent().getClassName());

        // within next_show_time of the last interstitial (init counts as one)
        GameHost.gate();
        UnityApi.showFullAd(game.activity, "2");
        // This is the second code-2 report for slot 2. No interstitial has played, so the count
        // below stays 0.
        GameHost.await("pacing refusal", () -> game.received(report(2, 2)) == 2);
        assertEquals(0, AdConfigLoader.getInstance().getShowCount(2));

        // With pacing off, the call reaches slot 2's channel, and the log names admob as the one
        // that played.
        UnityApi.next_show_time = 0;
        GameHost.gate();
        UnityApi.showFullAd(game.activity, "2");
        GameHost.await("interstitial", () -> AdConfigLoader.getInstance().getShowCount(2) == 1);
        assertTrue(GameHost.logged("AdNetwork", "admob plays AD"));
    }

    @Test
    public void aVipGetsNeitherInterstitialNorBanner() throws Exception {
        GameHost game = new GameHost();
        game.start();
        GameHost.idleFor(5);
        // firstLoginTime and next_show_time are zeroed so that only the VIP flag can block the two
        // slots.
        UnityApi.firstLoginTime = 0;
        UnityApi.next_show_time = 0;
        UnityApi.setVip();
        UnityApi.showAd(game.activity, "2", "");
        UnityApi.showAd(game.activity, "3", "");
        GameHost.idleFor(1);
        // A second is enough for a non-VIP to show, yet the combined count of slots 2 and 3 stays
        // 0.
        assertEquals(0, AdConfigLoader.getInstance().getShowCount(2) + AdConfigLoader.getInstance().getShowCount(3));
    }

    @Test
    public void showBannerPutsTheBannerUpAndCloseBannerAdTakesItDown() throws Exception {
        GameHost game = new GameHost();
        game.start();
        GameHost.idleFor(5);
        UnityApi.showBanner(game.activity, "3");
        // The banner is found as a TextView reading Ad inside the decor view.
        GameHost.await("banner", () -> GameHost.find(game.activity.getWindow().getDecorView(), TextView.class, "Ad") != null);
        assertNotNull(BannerController.instance);
        UnityApi.closeBannerAd(game.activity);
        // closeBannerAd removes the view before it returns, so no looper step is needed before
        // this check.
        assertNull(GameHost.find(game.activity.getWindow().getDecorView(), TextView.class, "Ad"));
    }

    @Test
    public void anUnknownSlotAndProbabilityZeroAreRefused() throws Exception {
        GameHost game = new GameHost();
        game.start();
        UnityApi.showAd(game.activity, "99", "");
        // An unknown slot is reported with code 1 and logged as an AD failure.
        GameHost.await("unknown slot report", () -> game.received(report(1, 99)) == 1);
        assertTrue(GameHost.logged("AdLog", "fail ---> " + AdSlotType.AD.value));

        UnityApi.firstLoginTime = 0;
        UnityApi.next_show_time = 0;
        // getSlot returns the live slot, so probability 0 changes what the next showAd sees.
        AdConfigLoader.getInstance().getSlot(2).probability = 0;
        // Clearing the log first ensures the failure line checked below comes from this call.
        ShadowLog.clear();
        UnityApi.showAd(game.activity, "2", "");
        GameHost.idleFor(1);
        assertTrue(GameHost.logged("AdLog", "fail ---> " + AdSlotType.AD.value));
        assertEquals(0, AdConfigLoader.getInstance().getShowCount(2));
    }

    @Test
    public void pastMaxShowsAVideoOffersTheShareAndAnInterstitialTheRating() throws Exception {
        GameHost game = new GameHost();
        game.start();
        GameHost.idleFor(5);
        UnityApi.showAd(game.activity, "1", "");
        GameHost.await("reward", () -> game.messages().contains(REWARD));
        // With one show already counted, maxShows 1 puts slot 1 at its limit.
        AdConfigLoader.getInstance().getSlot(1).maxShows = 1;
        UnityApi.showAd(game.activity, "1", "");
        // At the limit, a video request opens the share screen instead of playing.
        assertEquals(FbShareActOctOnline.class.getName(), GameHost.nextStarted().getComponent().getClassName());

        AdConfigLoader.getInstance().getSlot(2).maxShows = 1;
        UnityApi.firstLoginTime = 0;
        UnityApi.next_show_time = 0;
        UnityApi.showAd(game.activity, "2", "");
        GameHost.await("interstitial", () -> AdConfigLoader.getInstance().getShowCount(2) == 1);
        // Slot 2 has now reached its single show, so with evaluate_Delays at 0 the next call opens
        // the rating screen.
        UnityApi.evaluate_Delays = 0;
        UnityApi.showAd(game.activity, "2", "");
        assertEquals(EvaluateActOctOnline.class.getName(), GameHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aChannelWithoutTheAdOrFailingTooOftenFallsBackToTheOtherSources() throws Exception {
        GameHost game = new GameHost();
        game.start();
        UnityApi.firstLoginTime = 0;
        UnityApi.next_show_time = 0;
        // vungle has no interstitial yet: admob, the first source with one, plays
        AdConfigLoader.getInstance().getSlot(2).channel = ChannelType.vungle;
        UnityApi.showAd(game.activity, "2", "");
        GameHost.await("interstitial", () -> AdConfigLoader.getInstance().getShowCount(2) == 1);
        assertTrue(GameHost.logged("AdNetwork", "admob plays AD"));

        // After five seconds, unity has its full-screen ad loaded.
        GameHost.idleFor(5);
        // unity plays once, then fails four times before its next ad has loaded
        for (int i = 0; i < 5; i++) {
            ChannelType.unity.Manager().showAd(AdSlotType.AD);
        }
        GameHost.idleFor(1);
        // One second later unity has reloaded, so only its failure record can stop it from
        // playing.
        assertTrue(ChannelType.unity.Manager().hasAd(AdSlotType.AD));
        AdConfigLoader.getInstance().getSlot(2).channel = ChannelType.unity;
        ShadowLog.clear();
        Thread.sleep(1100);
        UnityApi.showAd(game.activity, "2", "");
        GameHost.await("interstitial", () -> AdConfigLoader.getInstance().getShowCount(2) == 2);
        // Slot 2 names unity and unity has an ad, yet the request goes to admob.
        assertTrue(GameHost.logged("AdNetwork", "admob plays AD"));
        assertFalse(GameHost.logged("AdNetwork", "unity plays AD"));
    }

    @Test
    public void aVideoThatNoChannelHasYetWaitsBehindTheLoadingDialog() throws Exception {
        GameHost game = new GameHost();
        game.start();
        // Called straight after start, before any channel has a video, so the request waits behind
        // a ProgressDialog.
        UnityApi.showVideo(game.activity, "1");
        GameHost.await("loading dialog", () -> LoadingState.loading);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GameHost.idleFor(5);
        GameHost.await("reward", () -> game.messages().contains(REWARD));
        // Once the delay passes, a video loads and rewards, the dialog closes and the loading flag
        // clears.
        assertFalse(dialog.isShowing());
        assertFalse(LoadingState.loading);
    }

    @Test
    public void afterTheTimeoutTheCloseButtonAsksThePendingChannel() throws Exception {
        // ad_init_delay raised to 60 keeps the later channels from loading within the 20 seconds
        // below.
        GameHost game = new GameHost(GameHost.sample("\"ad_init_delay\": 5", "\"ad_init_delay\": 60"));
        game.start();
        UnityApi.showVideo(game.activity, "1");
        GameHost.await("loading dialog", () -> LoadingState.loading);
        // Twenty seconds is past the loading dialog's timeout, when its positive button becomes
        // close.
        GameHost.idleFor(20);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        Button close = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("close", close.getText().toString());
        // Pressing close ends loading and sends one more request to the channel that was pending.
        close.performClick();
        GameHost.idleFor(1);
        assertFalse(LoadingState.loading);
        // unity, the first video source, has nothing loaded yet: the request fails
        assertTrue(GameHost.logged("AdLog", "fail ---> " + AdSlotType.Video.value));
    }
}
