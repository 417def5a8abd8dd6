package com.sollarix.yxg.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.sollarix.sdk.A8SDK;
import com.sollarix.sdk.PayConfig;
import com.sollarix.sdk.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

/** The app's start and the bridge between the game and the SDK. */
public class MainActivityTest extends AppTestBase {
    /**
     * Shared by the role, enter-game, exit and AppsFlyer tests, which later find its uid 10001,
     * roleId r7, serverName First and roleLevel in reports and events. Every value is a string, so
     * roleLevel is compared with "12", not 12.
     */
    private static final String ROLE = "{\"uid\":\"10001\",\"serverId\":\"s1\",\"serverName\":\"First\",\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"ext\":\"cp\"}";

    @Test
    public void startShowsTheRuntimeAndStartsTheGame() {
        MainActivity main = app.get();
        FrameLayout root = main.findViewById(R.id.rootLayout);
        // setup() alone has already driven the launcher through all four stages, before any looper
        // idling.
        assertEquals(Arrays.asList("requestingRuntime", "loadingRuntime", "loadingGame", "gameStarted"), game.stages);
        assertEquals(0, root.getChildCount());
        // The placeholder key proves the activity passed its configured key to init, and
        // isTracking proves startTracking was reached as well.
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerLib.getInstance().getDevKey());
        assertTrue(AppsFlyerLib.getInstance().isTracking());

        // A retry reschedules the start after a delay. After 999 ms of idling the count is still
        // 4. The 1000th ms runs the start, and a second pass of four stages makes 8, ending again
        // in gameStarted.
        main.progressCallback.onCallback("retryRequestingRuntime", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(4, game.stages.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("gameStarted", game.stages.get(game.stages.size() - 1));
        assertEquals(8, game.stages.size());
    }

    @Test
    public void initSendsTheInitReportAndNeedsANetwork() throws Exception {
        // Matching this run's deviceId stops an init report left from an earlier start from ending
        // the wait.
        waitFor("the init report", () -> StubServer.received("onInit").stream().anyMatch(b -> b.contains(deviceId)));
        JSONObject report = lastSent("onInit");
        assertEquals("init", report.getString("type"));
        assertEquals("YOUR_CSDK_GAME_ID", report.getString("gameId"));
        assertEquals("1.0.1", report.getString("appVersion"));

        signedIn();
        shadowOf((ConnectivityManager) app.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Both flags are cleared by hand so that the SDK counts as not initialised when a8Init
        // then runs without an active network.
        A8SDKManager.isSdkInit = false;
        PayConfig.INISDK = false;
        game.callGame("a8Init", "{}");
        assertEquals(text("a8_net_error"), toast());
        game.callGame("a8ASParams", "{\"price\":15000,\"goodsId\":\"gems60\",\"goodsName\":\"60 gems\",\"orderId\":\"o1\",\"roleId\":\"r7\",\"roleName\":\"Hero\",\"ext\":\"\"}");
        assertEquals("no init", game.lastAnswer("payCallBack"));
    }

    @Test
    public void logoutTellsTheServerAndForgetsTheUser() throws Exception {
        // Before any sign-in, a logout only toasts and gives no answer to logoutCallBack.
        game.callGame("a8Logout", "{}");
        assertEquals(text("a8_not_signed"), toast());
        assertNull(game.lastAnswer("logoutCallBack"));

        JSONObject login = signedIn();
        game.callGame("a8Logout", "{}");
        assertEquals("", answered("logoutCallBack"));
        JSONObject sent = lastSent("user.do");
        assertEquals(6, sent.getInt("flag"));
        // The uid and token sent must be exactly those of the login that signedIn returned.
        assertEquals(login.getString("uid"), sent.getString("uid"));
        assertEquals(login.getString("token"), sent.getString("token"));
        assertNull(Util.getUserTO(app.get()));
        assertEquals(text("a8_logout_succ"), toast());
    }

    @Test
    public void roleAndPayCallsAreReported() throws Exception {
        // Each count taken before a call is handed to sentAfter with the report name. This way the
        // body it returns is one that arrived after the call, not one from start-up or an earlier
        // test.
        int roles = StubServer.received("onCreateRole").size();
        game.callGame("a8JLSDKCreateRole", ROLE);
        JSONObject role = sentAfter("onCreateRole", roles);
        assertEquals("createrole", role.getString("type"));
        assertEquals("r7", role.getString("roleId"));
        assertEquals("12", role.getString("roleLevel"));

        int entries = StubServer.received("onEnterGame").size();
        game.callGame("a8JLSDKEnterGame", ROLE);
        sentAfter("onEnterGame", entries);
        // The latest onLogin report carries uid 10001 and a 32-character sessionId, and the
        // enter-game report must repeat that same sessionId.
        JSONObject login = lastSent("onLogin");
        assertEquals("10001", login.getString("uid"));
        assertEquals(32, login.getString("sessionId").length());
        assertEquals(login.getString("sessionId"), lastSent("onEnterGame").getString("sessionId"));

        signedIn();
        int pays = StubServer.received("onPay").size();
        // The orderId embeds deviceId so that the onPay body checked belongs to this run. Price
        // 15000 comes back as orderPrice 15000.0, with quantity 1.
        game.callGame("a8ASParams", "{\"price\":15000,\"goodsId\":\"gems60\",\"goodsName\":\"60 gems\",\"orderId\":\"o-" + deviceId
                + "\",\"roleId\":\"r7\",\"roleName\":\"Hero\",\"ext\":\"cp\"}");
        JSONObject pay = sentAfter("onPay", pays);
        assertEquals("o-" + deviceId, pay.getString("orderId"));
        assertEquals(15000.0, pay.getDouble("orderPrice"), 0);
        assertEquals(1, pay.getInt("quantity"));
        assertEquals("60 gems", pay.getString("productName"));

        // A price that is not a number makes the game's payCallBack answer "wrong pay params".
        game.callGame("a8ASParams", "{\"price\":\"a lot\",\"goodsId\":\"gems60\"}");
        assertEquals("wrong pay params", game.lastAnswer("payCallBack"));
    }

    @Test
    public void gameEventsGoToAppsFlyer() {
        // ROLE's fields reach AppsFlyer under their own names. The loop checks uid on the other
        // three role events.
        game.callGame("LevelUpEvent", ROLE);
        Map<String, Object> levelUp = AppsFlyerLib.getInstance().lastEvent("LevelUpEvent");
        assertEquals("12", levelUp.get("roleLevel"));
        assertEquals("First", levelUp.get("serverName"));
        for (String event : new String[] {"LoginEvent", "RegisterEvent", "CreateRoleEvent"}) {
            game.callGame(event, ROLE);
            assertEquals(event, "10001", AppsFlyerLib.getInstance().lastEvent(event).get("uid"));
        }
        // PayEvent is tracked as af_purchase. orderId becomes af_content_id, the number 150
        // becomes the string "150" in af_revenue, and the currency is set to TWD.
        game.callGame("PayEvent", "{\"orderId\":\"o9\",\"price\":150}");
        Map<String, Object> purchase = AppsFlyerLib.getInstance().lastEvent("af_purchase");
        assertEquals("o9", purchase.get("af_content_id"));
        assertEquals("150", purchase.get("af_revenue"));
        assertEquals("TWD", purchase.get("af_currency"));
    }

    @Test
    public void backReportsTheExitAndARestartRegistersTheBridgeAgain() throws Exception {
        // Entering the game first gives the exit report its role, so roleId r7 in the exit body
        // comes from ROLE.
        game.callGame("a8JLSDKEnterGame", ROLE);
        int exits = StubServer.received("onExit").size();
        app.get().onBackPressed();
        JSONObject exit = sentAfter("onExit", exits);
        assertEquals("exitgame", exit.getString("type"));
        assertEquals("r7", exit.getString("roleId"));

        // The old activity is torn down and a new one is built. a8Logout on the new launcher still
        // reaching the SDK's not-signed toast shows the bridge was registered again.
        app.pause().stop().destroy();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        game = app.get().launcher;
        game.callGame("a8Logout", "{}");
        assertEquals(text("a8_not_signed"), toast());
    }

    @Test
    public void facebookShareAndInviteGoToTheirDialogs() throws Exception {
        // Type 1 is a link share: the URL and the text become the content's contentUrl and quote.
        A8SDK.getInstance().FBShare(app.get(), 1, "https://game.example/event", "Join me");
        ShareLinkContent link = (ShareLinkContent) ShareDialog.getLastShown();
        assertEquals("https://game.example/event", link.getContentUrl().toString());
        assertEquals("Join me", link.getQuote());

        // A real 4x4 PNG on disk gives the photo share a file it can decode. Its file URI goes in
        // as type 2, with no text.
        File image = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        A8SDK.getInstance().FBShare(app.get(), 2, image.toURI().toString(), null);
        // The photo share shows its content only some time after FBShare returns, so the test
        // waits until the last shown content is SharePhotoContent.
        waitFor("the photo share", () -> ShareDialog.getLastShown() instanceof SharePhotoContent);
        assertTrue(((SharePhotoContent) ShareDialog.getLastShown()).getPhotos().get(0).getBitmap() != null);

        A8SDK.getInstance().FBInvite(app.get(), "https://game.example/app", "https://game.example/icon.png");
        // Only the app link is checked; the preview image URL passed in is not.
        assertEquals("https://game.example/app", AppInviteDialog.getLastShown().getApplinkUrl());
    }
}
