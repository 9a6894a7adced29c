/*
 * Drives UnityPay through a GameHost per test: shop() sets the handle "Shop", a charge opens the
 * purchase screen, and the answer is checked both as a payResult message to the game and as Base64
 * JSON pay log entries the server received. IabHelper.payNextPurchase() decides whether the next
 * purchase is paid, and FreshSandbox keeps PayConfig and the other statics from carrying over
 * between tests.
 */
package pay.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import host.FreshSandbox;
import host.GameHost;
import pay.chargelog.ChargeReporter;
import pay.sdk.core.setup.PayConfig;
import pay.unity.util.IabHelper;

/**
 * Payments, with the shipped pay config: coins_100 (point 0, 0.99), coins_600 (point 1, 4.99),
 * vip_pack (point 2, 9.99).
 */
@RunWith(FreshSandbox.class)
public class PayTest {

    private static GameHost shop() throws Exception {
        GameHost game = new GameHost();
        UnityPay.onCreate(game.activity);
        UnityPay.setHandleName("Shop");
        // One second of looper time lets the work onCreate posted run before a test charges.
        GameHost.idleFor(1);
        return game;
    }

    /**
     * An answer reads result|point|payStr: 2|1|gold is point 1 with payStr gold, not paid; 1 means
     * paid.
     */
    private static boolean answered(GameHost game, String result) {
        return game.messages().contains("UnitySendMessage(Shop, payResult, " + result + ")");
    }

    /**
     * The pay log entry of the type (1 request, 2 answer) that reached the server, decoded.
     */
    private static JSONObject payLog(GameHost game, int type) throws Exception {
        // Waits for at least type entries, relying on the request entry, type 1, arriving before
        // the answer.
        GameHost.await("pay log " + type, () -> game.received("/log/pay") >= type);
        synchronized (game.server.received) {
            for (String line : game.server.received) {
                // A received line is the path with its query, a space, then the body; this prefix
                // is 24 characters, so substring(24) is the Base64 JSON.
                if (line.startsWith("/log/pay?&adversion=225 ")) {
                    JSONObject entry = new JSONObject(new String(Base64.getDecoder().decode(line.substring(24)), "UTF-8"));
                    if (entry.getInt("type") == type) {
                        return entry;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A purchase made and paid outside the game, which the account owns until it is consumed.
     */
    private static void ownedElsewhere(Activity activity, String productId) {
        // payNextPurchase makes the following purchase succeed, and the listener ignores the
        // result, so nothing consumes it.
        IabHelper.payNextPurchase();
        new IabHelper(activity, "key").launchPurchaseFlow(activity, productId, 1, (result, info) -> { }, "");
    }

    @Test
    public void anUnpaidChargeAnswersTwoAndIsLogged() throws Exception {
        GameHost game = shop();
        // Point 1 is coins_600 at 4.99; without payNextPurchase the purchase isn't paid.
        UnityPay.doCharge(1, "gold");
        Activity screen = GameHost.launchNext();
        Intent intent = screen.getIntent();
        assertEquals("coins_600", intent.getStringExtra("productId"));
        assertEquals("4.99", intent.getStringExtra("price"));
        assertEquals("inapp", intent.getStringExtra("ItemType"));
        // Unpaid answers 2 on the message yet logs result 0, with the game and channel ids taken
        // from the package's cgId.
        GameHost.await("answer", () -> answered(game, "2|1|gold"));
        assertTrue(screen.isFinishing());
        assertEquals(1, payLog(game, 1).getInt("chargePoint"));
        JSONObject answer = payLog(game, 2);
        assertEquals(0, answer.getInt("result"));
        assertEquals("345", answer.getString("gameId"));
        assertEquals("12", answer.getString("channelId"));
        assertEquals("com.bradaNo", answer.getString("packageName"));
        assertEquals("2.0.6", answer.getString("payVersion"));
    }

    @Test
    public void aPaidPurchaseIsConsumedAndAnswersOne() throws Exception {
        GameHost game = shop();
        IabHelper.payNextPurchase();
        UnityPay.doCharge(0, "gems");
        GameHost.launchNext();
        GameHost.await("answer", () -> answered(game, "1|0|gems"));
        // Paid answers 1 and logs result 1.
        assertEquals(1, payLog(game, 2).getInt("result"));
    }

    @Test
    public void onCreateReadsTheConfigAndConsumesWhatIsLeftOwned() throws Exception {
        GameHost game = new GameHost();
        // Owned before onCreate, so only the purchase check that onCreate starts can consume it.
        ownedElsewhere(game.activity, "vip_pack");
        UnityPay.onCreate(game.activity);
        UnityPay.setHandleName("Shop");
        // No charge asked for it, so payStr is empty; point 2 is vip_pack.
        GameHost.await("answer", () -> answered(game, "1|2|"));
        // onCreate read the channel from the package's pay config.
        assertEquals("01", PayConfig.channel);
    }

    /**
     * A game whose package has no pay config.
     */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // The system's assets, which hold no pay config file for the game.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void aMissingPayConfigShowsItsAlertAndTheGpKeyAlert() throws Exception {
        new GameHost();
        UnityPay.onCreate(Robolectric.buildActivity(NoConfigActivity.class).setup().get());
        GameHost.idleFor(1);
        List<String> alerts = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            alerts.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        // Both alerts show, the missing file first, then the gpKey one.
        assertEquals(Arrays.asList("请检查227_06_pay_config文件是否存在", "请检查配置文件的gpKey值"), alerts);
    }

    @Test
    public void theReservedOnCreateNeitherSetsUpNorReadsTheConfig() throws Exception {
        GameHost game = new GameHost();
        UnityPay.onCreate(game.activity, "");
        UnityPay.setHandleName("Shop");
        GameHost.idleFor(1);
        // This onCreate read no config, so the channel stays empty.
        assertEquals("", PayConfig.channel);
        UnityPay.doCharge(1, "gold");
        // Checked without waiting: the refusal answers 2 at once and opens no screen.
        assertTrue(answered(game, "2|1|"));
        assertNull(GameHost.nextStarted());
    }

    @Test
    public void aPurchasesUpdatedBroadcastConsumesWithTheStoredPayStr() throws Exception {
        GameHost game = shop();
        UnityPay.doCharge(1, "gold");
        GameHost.launchNext();
        GameHost.await("unpaid", () -> answered(game, "2|1|gold"));
        ownedElsewhere(game.activity, "coins_600");
        // The owned coins_600 is consumed on this broadcast and answered with gold, the payStr
        // stored by the earlier charge.
        game.activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        GameHost.await("consumed", () -> answered(game, "1|1|gold"));
    }

    @Test
    public void withoutNetworkTheChargeAnswersTwo() throws Exception {
        GameHost game = shop();
        ConnectivityManager connectivity = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the charge answer 2 at once; the toast appears only once the
        // looper runs.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UnityPay.doCharge(1, "gold");
        assertTrue(answered(game, "2|1|gold"));
        GameHost.idleFor(1);
        assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
        assertNull(GameHost.nextStarted());
    }

    @Test
    public void aSecondChargeWithinTwoSecondsIsRefused() throws Exception {
        GameHost game = shop();
        UnityPay.doCharge(1, "gold");
        // Within 2 s of the first, this charge is refused with its own point and payStr.
        UnityPay.doCharge(2, "vip");
        assertTrue(answered(game, "2|2|vip"));
        // The first charge opened one screen; taking it off the queue leaves none for the second.
        GameHost.nextStarted();
        assertNull(GameHost.nextStarted());
    }

    @Test
    public void channel03HandsThePayPositionToThePurchaseScreen() throws Exception {
        shop();
        // Set after onCreate read the config, so this charge sees channel 03.
        PayConfig.channel = "03";
        UnityPay.doCharge(1, "gold", "7");
        Intent intent = GameHost.nextStarted();
        assertEquals("7", intent.getStringExtra("payPosition"));
        assertEquals("inapp", intent.getStringExtra("ItemType"));
    }

    @Test
    public void productIdsFindTheirItemAndAnOfferIsASubscription() throws Exception {
        // an offer before onCreate has set the activity is dropped, as a charge is
        UnityPay.offerCharge(1, "early");
        UnityPay.offerCharge(1, "early", 0);
        shop();
        assertNull(GameHost.nextStarted());
        // The product id alone finds its point, 2 for vip_pack.
        UnityPay.doChargeForString("vip_pack");
        Intent intent = GameHost.nextStarted();
        assertEquals("vip_pack", intent.getStringExtra("productId"));
        assertEquals(2, intent.getIntExtra("point", -1));
        // Each later charge first waits out the 2 s refusal.
        GameHost.gate();
        // Neither 3 nor 9 is a catalog point, yet coins_100 opens, so the id picks the product.
        UnityPay.newDoCharge("coins_100", 3, 9);
        assertEquals("coins_100", GameHost.nextStarted().getStringExtra("productId"));
        GameHost.gate();
        UnityPay.offerCharge(1, "offer");
        // Offers open the screen as a subscription, item type subs rather than inapp.
        assertEquals("subs", GameHost.nextStarted().getStringExtra("ItemType"));
    }

    @Test
    public void aPointNotInTheCatalogHasNoProductAndAnEmptyHandleNameThrows() throws Exception {
        shop();
        // Point 9 is not in the catalog, yet a screen still opens, with empty product and price.
        UnityPay.doCharge(9);
        Intent intent = GameHost.nextStarted();
        assertEquals("", intent.getStringExtra("productId"));
        assertEquals("", intent.getStringExtra("price"));
        assertThrows(NullPointerException.class, () -> UnityPay.setHandleName(""));
    }

    @Test
    public void aCgIdWithoutUnderscoreLeavesOutGameAndChannel() throws Exception {
        GameHost game = new GameHost();
        shadowOf(game.activity.getPackageManager()).getInternalMutablePackageInfo("com.bradaNo")
                .applicationInfo.metaData.putString("cgId", "12345");
        // reportCharge is called directly, with no UnityPay setup, and still reaches the server as
        // a type 1 entry.
        ChargeReporter.getInstance(game.activity).reportCharge(1, 1, "4.99", 0);
        JSONObject entry = payLog(game, 1);
        assertFalse(entry.has("gameId"));
        assertFalse(entry.has("channelId"));
        assertEquals("com.bradaNo", entry.getString("packageName"));
    }

    @Test
    public void postRequestAnswersNothingButTo200() throws Exception {
        // Port 0 takes a free port; every request gets 500 with a body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, 4);
            exchange.getResponseBody().write("fail".getBytes());
            exchange.close();
        });
        server.start();
        try {
            // A non-200 answer gives the empty string, not the body.
            assertEquals("", ChargeReporter.postRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/log/pay", "x"));
        } finally {
            server.stop(0);
        }
    }
}
