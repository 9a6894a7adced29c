/*
 * Covers the player-facing prompts and dialogs of the share package and the ad config's reload
 * after a lost network, all driven through UnityApi on a GameHost with its stub server, under the
 * FreshSandbox runner. Stored state is read back from the named SharedPreferences files. Started
 * screens are read through GameHost.nextStarted and launchNext, and dialogs through Robolectric's
 * ShadowDialog. Server requests are counted as path and query followed by the start of the JSON
 * body.
 */
package com.bradaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adsdk.core.base.ads.startup.AppStarter;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;
import com.bradaNo.uinterfaceoct.FbShareActOctOnline;
import com.renbetix.share.AdConfigLoader;
import com.renbetix.share.AppRatingHelper;
import com.renbetix.share.AttentionState;
import com.renbetix.share.FbSharePrompt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.FreshSandbox;
import host.GameHost;
import server.StubServer;

@RunWith(FreshSandbox.class)
public class ShareTest {
    /**
     * One hour in milliseconds, matching the share timestamps that are compared with
     * System.currentTimeMillis.
     */
    private static final long HOUR = 3600 * 1000L;

    @Test
    public void shareFbSharesOnceADay() throws Exception {
        GameHost game = new GameHost();
        game.start();
        UnityApi.shareFb(game.activity);
        // launchNext creates the share screen, which stamps sharetime and sends the share_type 0
        // report.
        Activity screen = GameHost.launchNext();
        assertTrue(screen instanceof FbShareActOctOnline);
        GameHost.await("click report", () -> game.received("/log/share?&adversion=225 {\"share_type\":0,") == 1);
        SharedPreferences prefs = game.activity.getSharedPreferences("isSharedToday", 0);
        assertTrue(prefs.getLong("sharetime", 0) > 0);
        Intent send = GameHost.nextStarted();
        // The screen hands off to the system share sheet. The shared text starts with the game
        // name and its store page.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Game https://play.google.com/store/apps/details?id=com.bradaNo"));
        // A RESULT_OK back from the send intent sets share_suctime, finishes the screen and sends
        // the share_type 1 report.
        shadowOf(screen).receiveResult(send, Activity.RESULT_OK, null);
        assertTrue(prefs.getLong("share_suctime", 0) > 0);
        assertTrue(screen.isFinishing());
        GameHost.await("share report", () -> game.received("/log/share?&adversion=225 {\"share_type\":1,") == 1);

        GameHost.gate();
        // A second shareFb on the same day only shows a toast and starts nothing.
        UnityApi.shareFb(game.activity);
        GameHost.idleFor(1);
        assertEquals("Completed today’s sharing!", ShadowToast.getTextOfLatestToast());
        assertNull(GameHost.nextStarted());
    }

    @Test
    public void theShareHoldsItsCountItsCooldownAndOnceADay() throws Exception {
        GameHost game = new GameHost();
        game.start();
        FbSharePrompt prompt = FbSharePrompt.getInstance();
        SharedPreferences prefs = game.activity.getSharedPreferences("isSharedToday", 0);
        // The limits are three shares at most and 3600 seconds, one hour, between started shares.
        UnityApi.shareCount = 3;
        UnityApi.shareDelays = 3600;
        long now = System.currentTimeMillis();
        // A sharetime 59 minutes old is within the hour and refused. One a full hour old passes,
        // and that counts as the first share.
        prefs.edit().putLong("sharetime", now - HOUR + 60000).commit();
        assertFalse(prompt.shareIfAllowed());
        prefs.edit().putLong("sharetime", now - HOUR).commit();
        assertTrue(prompt.shareIfAllowed());
        // A successful share 23 h 59 min ago still blocks for the day. One 24 hours ago passes, as
        // the second share.
        prefs.edit().putLong("share_suctime", now - 24 * HOUR + 60000).commit();
        assertFalse(prompt.shareIfAllowed());
        prefs.edit().putLong("share_suctime", now - 24 * HOUR).commit();
        assertTrue(prompt.shareIfAllowed());
        // With no sharetime, the cooldown check passes on its own, giving the third share.
        prefs.edit().remove("sharetime").commit();
        assertTrue(prompt.shareIfAllowed());
        // three shares started: shareCount is reached
        assertFalse(prompt.shareIfAllowed());
    }

    @Test
    public void theRatingScreenShowsTheAppAndRateOpensTheStoreOnce() throws Exception {
        GameHost game = new GameHost();
        UnityApi.init(game.activity, "key");
        // Robolectric's package manager answers the default icon: give it the manifest's, as a device does
        shadowOf(game.activity.getPackageManager()).setApplicationIcon("com.bradaNo",
                game.activity.getApplicationInfo().loadIcon(game.activity.getPackageManager()));
        // Returns true because it starts the rating screen.
        assertTrue(AppRatingHelper.getInstance().showEvaluatePromptOnce());
        Activity screen = GameHost.launchNext();
        View root = screen.getWindow().getDecorView();
        // The screen shows the app label, Game, and an icon drawable.
        assertNotNull(GameHost.find(root, TextView.class, "Game"));
        assertNotNull(((ImageView) GameHost.find(root, ImageView.class, null)).getDrawable());
        // rate opens the store page by package, sets isSubmit in type_Evaluate and finishes the
        // screen.
        GameHost.find(root, Button.class, "rate").performClick();
        Intent store = GameHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bradaNo", store.getDataString());
        assertTrue(game.activity.getSharedPreferences("type_Evaluate", 0).getBoolean("isSubmit", false));
        assertTrue(screen.isFinishing());
        // With isSubmit stored, the prompt doesn't open again.
        assertFalse(AppRatingHelper.getInstance().showEvaluatePromptOnce());
    }

    @Test
    public void aSubmittedRatingNeverOpensAndCloseJustCloses() throws Exception {
        GameHost game = new GameHost();
        UnityApi.init(game.activity, "key");
        game.activity.getSharedPreferences("type_Evaluate", 0).edit().putBoolean("isSubmit", true).commit();
        // A stored isSubmit alone keeps the prompt closed, and nothing is started.
        assertFalse(AppRatingHelper.getInstance().showEvaluatePromptOnce());
        assertNull(GameHost.nextStarted());

        game.activity.getSharedPreferences("type_Evaluate", 0).edit().clear().commit();
        // Robolectric's default launcher icon is adaptive, as on Android 8 and later
        Activity screen = Robolectric.buildActivity(com.bradaNo.uinterfaceoct.EvaluateActOctOnline.class).setup().get();
        // The screen converts the adaptive icon into a bitmap for its ImageView.
        ImageView icon = GameHost.find(screen.getWindow().getDecorView(), ImageView.class, null);
        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        // close finishes the screen without starting the store and leaves isSubmit unset.
        GameHost.find(screen.getWindow().getDecorView(), Button.class, "close").performClick();
        assertTrue(screen.isFinishing());
        assertNull(GameHost.nextStarted());
        assertFalse(game.activity.getSharedPreferences("type_Evaluate", 0).getBoolean("isSubmit", false));
    }

    @Test
    public void attentionOpensTheFollowPromptAndAFollowRewards() throws Exception {
        GameHost game = new GameHost();
        game.start();
        UnityApi.attention(game.activity);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Opening the prompt stamps attentime in isAttention.
        assertTrue(game.activity.getSharedPreferences("isAttention", 0).getLong("attentime", 0) > 0);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.idleFor(1);
        // follow starts a view intent for the config's follow link, and the game receives the
        // reward message.
        assertEquals("https://www.example.com/game", GameHost.nextStarted().getDataString());
        assertTrue(game.messages().contains("UnitySendMessage(Game, handleResult, 1)"));

        GameHost.gate();
        UnityApi.attention(game.activity);
        // The link is now stored as followed, so a second attention shows no new dialog and the
        // latest one is still the first.
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withNoFollowLinkAttentionOpensNothing() throws Exception {
        // Removing the follow_url entry from the sample config leaves no follow link.
        GameHost game = new GameHost(GameHost.sample("\"follow_url\": \"https://www.example.com/game\",", ""));
        game.start();
        UnityApi.attention(game.activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAtticonHitOpensTheFollowPromptOnceInPlaceOfAVideo() throws Exception {
        GameHost game = new GameHost();
        game.start();
        GameHost.idleFor(5);
        UnityApi.showVideoIcon("atticon", "", 10, 10, 100, 100, true);
        GameHost.idleFor(1);
        // A hit at the icon's centre with the name atticon records that tag in
        // AttentionState.type.
        assertTrue(UnityApi.checkVideoIconClickAttention(50, 50, "atticon"));
        // With that tag set, showVideo opens the follow prompt instead of playing, and slot 1's
        // count stays 0.
        UnityApi.showVideo(game.activity, "1");
        GameHost.await("follow prompt", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(AttentionState.shown);
        assertEquals(0, AdConfigLoader.getInstance().getShowCount(1));

        GameHost.gate();
        // The prompt is shown only once, so this showVideo plays and is counted.
        UnityApi.showVideo(game.activity, "1");
        GameHost.await("video", () -> AdConfigLoader.getInstance().getShowCount(1) == 1);
    }

    @Test
    public void theVideoIconIsPlacedHitTestedAndHidden() throws Exception {
        GameHost game = new GameHost();
        UnityApi.init(game.activity, "key");
        FrameLayout content = game.activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // Placed at (100, 200), 50 wide and 40 high, the hit area spans x 100 to 150 and y 200 to
        // 240.
        UnityApi.showVideoIcon("video", "", 100, 200, 50, 40, true);
        GameHost.idleFor(1);
        // addContentView made the icon the content frame's last child.
        View icon = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(100, params.leftMargin);
        assertEquals(200, params.topMargin);
        assertEquals(50, params.width);
        assertEquals(40, params.height);
        // the left and top edges are inside, the right and bottom ones outside
        assertTrue(UnityApi.checkVideoIconClick(100, 200));
        assertFalse(UnityApi.checkVideoIconClick(150, 220));
        assertFalse(UnityApi.checkVideoIconClick(120, 240));
        // Two quick hits: the first is not a double, the second is.
        assertFalse(UnityApi.checkVideoIconClickDouble(120, 220));
        assertTrue(UnityApi.checkVideoIconClickDouble(120, 220));

        // showVideoIcon2 detaches the first icon and moves the hit area to (0, 0) through (10,
        // 10).
        UnityApi.showVideoIcon2("video", "", 0, 0, 10, 10, true);
        GameHost.idleFor(1);
        assertFalse(icon.isAttachedToWindow());
        assertTrue(UnityApi.checkVideoIconClick(5, 5));
        UnityApi.hiddenVideoIcon();
        GameHost.idleFor(1);
        // After hiding, taps miss and the content frame is back to its starting number of
        // children.
        assertFalse(UnityApi.checkVideoIconClick(5, 5));
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void toastAndTheAlertDialog() throws Exception {
        GameHost game = new GameHost();
        UnityApi.init(game.activity, "key");
        UnityApi.toast("hello");
        GameHost.idleFor(1);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        UnityApi.showAlertDialog("a message");
        GameHost.idleFor(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the dialog's single list item. Tapping it closes the dialog.
        ListView list = GameHost.find(dialog.getWindow().getDecorView(), ListView.class, null);
        assertEquals("a message", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theExitDialogsCancelLeavesAllAsItWasAndShutdownReportsTheEnd() throws Exception {
        GameHost game = new GameHost();
        UnityApi.init(game.activity, "key");
        UnityApi.showExitDialog(game.activity, "Quit?");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // ok would exit the process: only cancel is pressed here
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameHost.idleFor(1);
        assertFalse(dialog.isShowing());
        // Cancel closes only the dialog and leaves the Activity running.
        assertFalse(game.activity.isFinishing());
        // what ok does before it exits
        AppStarter.shutdown();
        // Shutdown sends a type-2 session report, the end of the session that type 1 opened.
        GameHost.await("session end", () -> game.received("/log/session?&adversion=225 {\"type\":2,") == 1);
    }

    @Test
    public void theAdConfigLoadsWhenTheNetworkComesBack() throws Exception {
        GameHost game = new GameHost();
        // With the stub server stopped, the config request has nothing to reach.
        game.server.stop();
        UnityApi.init(game.activity);
        // Ten rounds of looper steps and short real waits pass, and the config is still not ready.
        for (int i = 0; i < 10; i++) {
            GameHost.idleFor(1);
            Thread.sleep(50);
        }
        assertFalse(AdConfigLoader.getInstance().isReady(AdSlotType.Null));
        // A new stub on the same port serves the config file.
        StubServer server = new StubServer(game.server.port(), "stubs/server/ad_config.json");
        try {
            // A connectivity broadcast makes the loader try again, and the config becomes ready.
            game.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            GameHost.await("ad config", () -> AdConfigLoader.getInstance().isReady(AdSlotType.Null));
        } finally {
            // The new server is stopped even if the await fails.
            server.stop();
        }
    }
}
