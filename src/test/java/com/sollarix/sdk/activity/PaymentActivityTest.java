/*
 * Follows a purchase from the game's "a8ASParams" request to the result each gateway returns.
 * askToPay sends a fixed goods JSON at a chosen price, paymentFor waits until the app has started
 * PaymentActivity and opens it, and screenFor builds PaymentActivity directly from a PaymentInfo
 * and a raw pay list. Tests press Pay, read the order body StubServer got on "saveorder.do", and
 * hand results back for the request codes the screen started. They then check the "payCallBack"
 * answer and the purchases DBUtil keeps. TWMGameCash.setNextPayResult presets the TWM outcome
 * before Pay is pressed.
 */
package com.sollarix.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.model.A8LocalPurchase;
import com.sollarix.sdk.model.PaymentInfo;
import com.sollarix.sdk.widget.AutoLoginDialog;
import com.sollarix.sdk.widget.GuestPromptDialog;
import com.sollarix.yxg.tw.AppTestBase;
import com.sollarix.yxg.tw.R;
import com.twm.pt.gamecashflow.TWMGameCash;
import com.twm.pt.gamecashflow.model.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;
import tw.com.mycard.paymentsdk.baseLib.Config;

/** The game's pay request, the payment screen and what each gateway's answer leads to. */
public class PaymentActivityTest extends AppTestBase {

    private void askToPay(int price) {
        // The price is written as a bare JSON number, so askToPay(15000) sends "price":15000. The
        // deviceId in orderId makes each test's gameOrder unique.
        game.callGame("a8ASParams", "{\"price\":" + price + ",\"goodsId\":\"gems60\",\"goodsName\":\"60 gems\",\"orderId\":\"game-"
                + deviceId + "\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"ext\":\"cp\"}");
    }

    /** The game asks to pay and the payment screen opens; a press of Pay is possible again. */
    private PaymentActivity paymentFor(int price) {
        askToPay(price);
        waitFor("the payment screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        runFor(2000);
        return opened(PaymentActivity.class);
    }

    /** The payment screen as A8PayCenter opens it, with that pay list; a press of Pay is possible again. */
    private PaymentActivity screenFor(String payList) {
        // The fields are set directly because no game request goes with this path. 15000 TWD
        // matches the price paymentFor(15000) uses.
        PaymentInfo info = new PaymentInfo();
        info.price = 15000;
        info.currency = "TWD";
        info.sdkOrderId = "sdk-" + deviceId;
        runFor(2000);
        return Robolectric.buildActivity(PaymentActivity.class, new Intent(app.get(), PaymentActivity.class)
                .putExtra("payInfo", info).putExtra("payList", payList)).setup().get();
    }

    /** What the screen started for that request code, once it has. */
    private static ShadowActivity.IntentForResult startedForResult(Activity screen, int requestCode) {
        // A one-element array lets the lambda hand back its find. Each pass drains every started
        // intent and keeps the last one with the wanted code, and the others are dropped for good,
        // so a later call cannot find them.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor("request " + requestCode, () -> {
            for (ShadowActivity.IntentForResult started; (started = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
                if (started.requestCode == requestCode) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void payNeedsASignedInUserAndAGuestIsAskedToBindFirst() throws Exception {
        askToPay(15000);
        // Without a signed-in user the answer comes at once, with no screen opened.
        assertEquals("no signed", game.lastAnswer("payCallBack"));
        assertEquals(text("a8_not_signed"), toast());

        game.callGame("a8Login", "{}");
        press(opened(LoginDialogActivity.class), text("a8_guest_login_btn_text"));
        answer("loginCallBack");
        press(shown(GuestPromptDialog.class), text("a8_fast_login_cancle"));

        askToPay(15000);
        // The guest prompt also appears before paying. Its pay-cancel choice still goes on to the
        // payment screen.
        press(shown(GuestPromptDialog.class), text("a8_fast_pay_cancle"));
        waitFor("the payment screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        opened(PaymentActivity.class);

        askToPay(15000);
        // The confirm choice answers "Binding..." instead of paying and opens the bind screen.
        press(shown(GuestPromptDialog.class), text("a8_fast_login_comfirm"));
        assertEquals("Binding...", game.lastAnswer("payCallBack"));
        opened(GuestBindActivity.class);
    }

    @Test
    public void paymentScreenSavesTheOrderRefusesASecondPressAndReportsCancel() throws Exception {
        String uid = signedIn().getString("uid");
        PaymentActivity screen = paymentFor(15000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.a8_pay_img_twm).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.a8_pay_img_mycard).getVisibility());
        assertTrue(shows(screen, "60 gems"));
        // A price of 15000 is shown as 150.0 next to the goods name.
        assertTrue(shows(screen, "150.0"));

        // The server keeps every request of the run, so the count taken before pressing isolates
        // this screen's orders.
        int orders = StubServer.received("saveorder.do").size();
        press(screen, text("a8_pay_btn_text"));
        press(screen, text("a8_pay_btn_text"));
        // The second, immediate press is refused with a toast before any second order is sent.
        assertEquals(text("a8_pay_resubmit_tips"), toast());
        waitFor("the order", () -> StubServer.received("saveorder.do").size() > orders);
        JSONObject order = lastSent("saveorder.do");
        // With no gateway chosen the order goes out as "twm", for the full fee and with the game's
        // own order id.
        assertEquals("twm", order.getString("payType"));
        assertEquals(15000, order.getInt("fee"));
        assertEquals(uid, order.getString("userId"));
        assertEquals("game-" + deviceId, order.getString("gameOrder"));
        runFor(200);
        // The extra 200 ms gives a late second order time to show up before it is proved absent.
        assertEquals(1, StubServer.received("saveorder.do").size() - orders);

        // The back key cancels, and the game is told "Pay Cancel!".
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Pay Cancel!", game.lastAnswer("payCallBack"));
    }

    @Test
    public void theChosenGatewayAndItsStatusReachThePaymentAndAnUnreadableListClosesTheScreen() throws Exception {
        PaymentActivity unreadable = screenFor("{}");
        // "{}" is not a list, so the screen closes itself and answers that payment is not open.
        assertTrue(unreadable.isFinishing());
        assertEquals("Payment function yet open!", game.lastAnswer("payCallBack"));

        PaymentActivity myCard = screenFor("[{\"gatewayId\":\"mycard\",\"gatewayName\":\"MyCard\",\"gatewayStatus\":1}]");
        press(myCard, text("a8_pay_btn_text"));
        // A lone MyCard gateway with status 1 starts request 9999 with sandBoxMode set to true.
        assertTrue(startedForResult(myCard, 9999).intent.getBooleanExtra("sandBoxMode", false));

        PaymentActivity screen = screenFor("[{\"gatewayId\":\"twm\",\"gatewayName\":\"TWM\",\"gatewayStatus\":0},"
                + "{\"gatewayId\":\"gash\",\"gatewayName\":\"Gash\",\"gatewayStatus\":0}]");
        screen.findViewById(R.id.pay_item_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.paylist_lv)).performItemClick(null, 1, 1);
        int orders = StubServer.received("saveorder.do").size();
        press(screen, text("a8_pay_btn_text"));
        assertEquals("gash", sentAfter("saveorder.do", orders).getString("payType"));
    }

    @Test
    public void paidTwmOrderIsStoredAnsweredAndPostedUntilTheServerHasIt() throws Exception {
        signedIn();
        // A local purchase the server has no order for is stored first, so the poster meets one
        // refusal alongside the real purchase.
        DBUtil.getInstance(app.get()).insertPurchase(new A8LocalPurchase("mycard", "no-such-order", "100", 0, 0));
        PaymentActivity screen = paymentFor(15000);
        TWMGameCash.setNextPayResult(Result.PAY_SUCCESS);
        press(screen, text("a8_pay_btn_text"));
        String first = answered("payCallBack");
        // On a TWM success the game is answered with the SDK's own order id, the sdkOrder just
        // sent to "saveorder.do", and that order is kept locally.
        assertEquals(lastSent("saveorder.do").getString("sdkOrder"), first);
        assertTrue(screen.isFinishing());
        assertTrue(DBUtil.getInstance(screen).getAllPurchase().stream().anyMatch(p -> p.getSdkOrderId().equals(first)));

        // TWM remembers its login: a dialog offers switching account and goes on by itself.
        PaymentActivity second = paymentFor(15000);
        TWMGameCash.setNextPayResult(Result.PAY_SUCCESS);
        press(second, text("a8_pay_btn_text"));
        // The second TWM payment must bring up AutoLoginDialog and still answer with a new order
        // id.
        waitFor("the switch dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AutoLoginDialog));
        assertNotEquals(first, answered("payCallBack"));

        // The first purchase leaves local storage only once the poster thread has delivered it to
        // "/twm/notify.do".
        waitFor("the first purchase to reach the server", () -> DBUtil.getInstance(screen).getAllPurchase().stream()
                .noneMatch(p -> p.getSdkOrderId().equals(first)));
        assertTrue(StubServer.received("/twm/notify.do").stream().anyMatch(b -> b.contains(first)));
        A8LocalPurchase unknown = DBUtil.getInstance(screen).getAllPurchase().stream()
                .filter(p -> p.getSdkOrderId().equals("no-such-order")).findFirst().get();
        // The refused purchase stays stored, its attempt count raised and its post flag still 0.
        assertTrue(unknown.getTimes() >= 1);
        assertEquals(0, unknown.getPostFlag());
    }

    @Test
    public void myCardPriceOutsideItsListIsSwitchedToAListedItem() throws Exception {
        signedIn();
        // 1990 is not a price MyCard lists, so Pay first starts request 1002 for
        // GoodSwitchActivity instead of the gateway.
        PaymentActivity screen = paymentFor(1990);
        press(screen, "MyCard");
        press(screen, text("a8_pay_btn_text"));
        ShadowActivity.IntentForResult choose = startedForResult(screen, 1002);
        GoodSwitchActivity list = Robolectric.buildActivity(GoodSwitchActivity.class, choose.intent).setup().get();
        waitFor("the MyCard items", () -> shows(list, "MyCard 150 TWD=150"));
        press(list, "MyCard 150 TWD=150");
        assertTrue(list.isFinishing());

        // The chooser's own result code and intent are handed back to the screen, which then
        // starts request 9999.
        shadowOf(screen).receiveResult(choose.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        startedForResult(screen, 9999);
        JSONObject order = lastSent("saveorder.do");
        assertEquals("mycard", order.getString("payType"));
        // The chosen 150 TWD item replaces the price: the order's fee becomes 15000, and the
        // screen shows 150.0.
        assertEquals(15000, order.getInt("fee"));
        assertTrue(shows(screen, "150.0"));
    }

    @Test
    public void myCardResultIsStoredWhenPaidAndAnsweredEitherWay() throws Exception {
        signedIn();
        PaymentActivity screen = paymentFor(15000);
        press(screen, "MyCard");
        press(screen, text("a8_pay_btn_text"));
        Intent pay = startedForResult(screen, 9999).intent;
        String order = lastSent("saveorder.do").getString("sdkOrder");

        shadowOf(screen).receiveResult(pay, Activity.RESULT_OK,
                new Intent().putExtra(Config.PaySDK_Result, "{\"returnCode\":\"1\",\"payResult\":\"0\",\"returnMsg\":\"Declined\"}"));
        assertEquals("MyCard Pay:Declined", game.lastAnswer("payCallBack"));
        shadowOf(screen).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertEquals("MyCard Pay:Pay Cancel!", game.lastAnswer("payCallBack"));
        // Neither the decline nor the cancel stores a purchase.
        assertTrue(DBUtil.getInstance(screen).getAllPurchase().isEmpty());

        shadowOf(screen).receiveResult(pay, Activity.RESULT_OK,
                new Intent().putExtra(Config.PaySDK_Result, "{\"returnCode\":\"1\",\"payResult\":\"3\"}"));
        // payResult "3" answers with the sdkOrder sent to "saveorder.do" and stores the purchase,
        // with the price kept as the string "15000".
        assertEquals(order, game.lastAnswer("payCallBack"));
        List<A8LocalPurchase> stored = DBUtil.getInstance(screen).getAllPurchase();
        assertEquals(order, stored.get(0).getSdkOrderId());
        assertEquals("mycard", stored.get(0).getPayType());
        assertEquals("15000", stored.get(0).getPrice());
    }
}
