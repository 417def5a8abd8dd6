/*
 * Drives the login screen the way a player would, starting from the game's "a8Login" call. Each
 * test opens LoginDialogActivity from the intent the app started, types into fields found by their
 * hint and presses buttons found by their label. It then checks three results: the JSON the game
 * got under "loginCallBack", the body StubServer got on "user.do", and what DBUtil and Util keep
 * on the device. Accounts are made per test from the base class's unique email and deviceId, so
 * nothing collides on the server. Facebook and Google sign-ins are completed by handing a result
 * back to the activity the screen started for one.
 */
package com.sollarix.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.GuestPromptDialog;
import com.sollarix.sdk.widget.LoginedView;
import com.sollarix.yxg.tw.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LoginDialogActivityTest extends AppTestBase {

    @Test
    public void emailLoginSavesTheUserAndAnswersTheGame() throws Exception {
        JSONObject answer = signedIn();

        assertEquals(email, answer.getString("name"));
        JSONObject sent = lastSent("user.do");
        // The email form is pinned to flag 1, where guest login sends 16 and Facebook or Google
        // sign-in sends 23.
        assertEquals(1, sent.getInt("flag"));
        assertNotEquals(PASSWORD, sent.getString("password"));
        UserTO saved = DBUtil.getInstance(app.get()).getAllUser(10)[0];
        assertEquals(answer.getString("uid"), saved.getUid());
        assertEquals(PASSWORD, saved.getPassword());
        assertEquals(answer.getString("token"), Util.getUserTO(app.get()).getToken());
        assertTrue(ShadowToast.getLatestToast().getView() instanceof LoginedView);
    }

    @Test
    public void eachBadInputHasItsOwnToast() {
        game.callGame("a8Login", "{}");
        LoginDialogActivity screen = opened(LoginDialogActivity.class);
        // Each case is the email, the password and the resource name of the toast it must raise.
        // Both fields are retyped every round, so no case depends on the one before it.
        String[][] cases = {
                {"", PASSWORD, "a8_login_tips_please_enter_email"},
                {"no-at-sign.example", PASSWORD, "a8_register_tips_please_enter_correct_email"},
                {"a-very-long-name-for-an-email@mail.example", PASSWORD, "a8_register_tips_please_enter_correct_email"},
                {email, "", "a8_register_tips_please_enter_pwd"},
                {email, "short", "a8_register_tips_please_enter_correct_pwd"},
        };
        for (String[] c : cases) {
            type(screen, text("a8_login_email_hint"), c[0]);
            type(screen, text("a8_login_pwdedit_hint"), c[1]);
            press(screen, text("a8_login_btn_text"));
            // The message "email/password" names the failing case in the assertion output.
            assertEquals(c[0] + "/" + c[1], text(c[2]), toast());
        }
        // No "user.do" body names this email, so every refusal above happens on the device before
        // any request is sent.
        assertTrue(StubServer.received("user.do").stream().noneMatch(b -> b.contains(email)));
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        registered(email);
        game.callGame("a8Login", "{}");
        LoginDialogActivity screen = opened(LoginDialogActivity.class);
        type(screen, text("a8_login_email_hint"), email);
        type(screen, text("a8_login_pwdedit_hint"), "wrong-password");
        press(screen, text("a8_login_btn_text"));
        // The toast must carry the server's own wording rather than a local resource string.
        waitFor("the refusal", () -> "Wrong email or password".equals(toast()));
        assertFalse(screen.isFinishing());
        runFor(500);
        // After 500 ms of looper time no dialog is still showing, so anything opened while the
        // request was pending must have been closed on the refusal.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    @Test
    public void theLastUserLogsInAgainAfterThreeSeconds() throws Exception {
        String firstToken = signedIn().getString("token");
        game.callGame("a8Login", "{}");
        LoginDialogActivity screen = opened(LoginDialogActivity.class);
        // The saved account's email is on screen and the bind button is absent, because this is
        // not a guest.
        assertTrue(shows(screen, email));
        assertFalse(shows(screen, text("a8_bind_account_btn_text")));

        // answer() skips the first sign-in's answer, which signedIn already consumed. So this
        // waits, with no press at all, for a second answer from the automatic login.
        JSONObject again = answer("loginCallBack");
        assertEquals(email, again.getString("name"));
        assertNotEquals(firstToken, again.getString("token"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchAccountStopsTheAutoLoginAndShowsTheForm() throws Exception {
        signedIn();
        String answered = game.lastAnswer("loginCallBack");
        game.callGame("a8Login", "{}");
        LoginDialogActivity screen = opened(LoginDialogActivity.class);
        press(screen, text("a8_switch_account_btn_text"));
        // 3500 ms runs past the three-second automatic login, so it would have fired by now had
        // the switch not stopped it.
        runFor(3500);
        // assertSame compares String identity: the very same object means no new answer arrived,
        // even one with equal text.
        assertSame(answered, game.lastAnswer("loginCallBack"));
        assertEquals(email, ((EditText) find(screen.getWindow().getDecorView(), email)).getText().toString());
        assertTrue(shows(screen, text("a8_login_btn_text")));
    }

    @Test
    public void savedAccountsDropDownFillsNameAndPassword() {
        DBUtil db = DBUtil.getInstance(app.get());
        // Three rows are saved. user() marks thirdType 0 as fast, so only the guest row at time
        // 300 is fast, and the newer email row has time 200 against the older's 100.
        db.saveUser(user("1", "older@mail.example", "password1", 1, 100));
        db.saveUser(user("2", "guest-device", null, 0, 300));
        db.saveUser(user("3", "newer@mail.example", "password3", 1, 200));
        // The screen is built straight from an intent carrying "code" 1, not through "a8Login".
        LoginDialogActivity screen = Robolectric.buildActivity(LoginDialogActivity.class,
                new Intent(app.get(), LoginDialogActivity.class).putExtra("code", 1)).setup().get();
        pressIcon(screen, "a8_login_account_select_down");

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        // Two entries, not three: the guest row is left out of the drop-down even though it is the
        // newest.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 must hold the older account, so the list runs newest first: 200 comes before
        // 100.
        list.performItemClick(null, 1, 1);
        assertEquals("older@mail.example", ((EditText) find(screen.getWindow().getDecorView(), text("a8_login_email_hint"))).getText().toString());
        assertEquals("password1", ((EditText) find(screen.getWindow().getDecorView(), text("a8_login_pwdedit_hint"))).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void guestPlaysAndIsPromptedAtMostOnceInSevenDays() throws Exception {
        game.callGame("a8Login", "{}");
        LoginDialogActivity screen = opened(LoginDialogActivity.class);
        press(screen, text("a8_guest_login_btn_text"));
        JSONObject answer = answer("loginCallBack");
        // The guest is named by the deviceId that startApp wrote as ANDROID_ID.
        assertEquals(deviceId, answer.getString("name"));
        assertEquals(16, lastSent("user.do").getInt("flag"));
        Dialog prompt = shown(GuestPromptDialog.class);
        assertTrue(prompt.isShowing());
        press(prompt, text("a8_fast_login_cancle"));
        assertFalse(prompt.isShowing());
        // Cancelling the prompt ends the login screen as well as the dialog.
        assertTrue(screen.isFinishing());

        game.callGame("a8Login", "{}");
        LoginDialogActivity again = opened(LoginDialogActivity.class);
        // On the second open the bind button appears, and the same uid is answered again without
        // any press.
        assertTrue(shows(again, text("a8_bind_account_btn_text")));
        assertEquals(answer.getString("uid"), answer("loginCallBack").getString("uid"));
        // Counting over every dialog shown so far proves the second login raised no new prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GuestPromptDialog).count());

        press(again, text("a8_bind_account_btn_text"));
        GuestBindActivity bind = opened(GuestBindActivity.class);
        assertTrue(shows(bind, text("a8_bind_btn_text")));
    }

    @Test
    public void facebookSignInBecomesAThirdPartyLogin() throws Exception {
        game.callGame("a8Login", "{}");
        LoginDialogActivity screen = opened(LoginDialogActivity.class);
        pressIcon(screen, "a8_facebook_login_btn");
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled Facebook result with no data leads to no answer within 200 ms and to no
        // toast check, unlike the Google cancel below.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        runFor(200);
        assertEquals(null, game.lastAnswer("loginCallBack"));

        AccessToken token = new AccessToken("fb-token", "fb" + deviceId, "Ann Lee");
        // LoginManager.resultIntent wraps the token; the deviceId-based user id makes the
        // third-party uid unique per test.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, com.facebook.login.LoginManager.resultIntent(token));
        JSONObject answer = answer("loginCallBack");
        assertEquals("Ann Lee", answer.getString("name"));
        JSONObject sent = lastSent("user.do");
        assertEquals(23, sent.getInt("flag"));
        assertEquals(2, sent.getInt("thirdType"));
        assertEquals("fb" + deviceId, sent.getString("thirdUid"));
        assertEquals("fb-token", sent.getString("thirdToken"));
        // Clears the SDK-wide current Facebook token that this sign-in left, so later tests do not
        // start signed in.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void googleSignInBecomesAThirdPartyLogin() throws Exception {
        game.callGame("a8Login", "{}");
        LoginDialogActivity screen = opened(LoginDialogActivity.class);
        pressIcon(screen, "a8_google_login_btn");
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        // A cancelled Google result shows the generic login-failed toast.
        assertEquals(text("a8_login_tips_loginfail"), toast());

        GoogleSignInAccount account = new GoogleSignInAccount("g" + deviceId, "Bo Chen", "id-token");
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignInResult.resultIntent(account));
        assertEquals("Bo Chen", answer("loginCallBack").getString("name"));
        JSONObject sent = lastSent("user.do");
        assertEquals(23, sent.getInt("flag"));
        // Google is sent as thirdType 3, where Facebook is sent as 2; both share flag 23.
        assertEquals(3, sent.getInt("thirdType"));
        assertEquals("g" + deviceId, sent.getString("thirdUid"));
    }

    private static UserTO user(String uid, String name, String password, int thirdType, long loginTime) {
        UserTO user = new UserTO();
        user.setUid(uid);
        user.setUserName(name);
        user.setPassword(password);
        user.setThirdType(thirdType);
        // The fast flag follows thirdType: 0 gives a fast, guest-like row, and anything else a
        // normal account.
        user.setFast(thirdType == 0);
        user.setLastLoginTime(loginTime);
        return user;
    }
}
