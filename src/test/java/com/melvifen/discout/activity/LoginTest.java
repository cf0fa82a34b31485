/*
 * Tests login through WeChat and through phone and verification code, then the account screen and
 * logout. The WeChat path is driven by building the answer intent the WeChat app sends and
 * starting WXEntryActivity with it. Each result is checked both in the local UserSession and in
 * the server's tokens table and recorded requests. Before each test the session user, access token
 * and the two fragments' static refresh callbacks are cleared, so every test starts logged out.
 * until() runs the main looper in step with real time while the server answers on its own threads;
 * until, lastRequest and login are also used by other test classes.
 */
package com.melvifen.discout.activity;

import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvifen.discout.AppContext;
import com.melvifen.discout.R;
import com.melvifen.discout.fragment.MyFragment;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.utils.SessionManager;
import com.melvifen.discout.utils.UserSession;
import com.melvifen.jzq.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** WeChat and phone login, the account screen and logout, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The static helpers call BackendServer.start() as well, and the tests compare this field's
     * data with what they read.
     */
    private final BackendServer server = BackendServer.start();
    /**
     * Set by weChatAuthorises, so the WeChat tests can wait for the login screen to finish.
     */
    private LoginMainActivity activity;

    @Before
    public void nobodyLoggedIn() {
        UserSession.getInstance().setUser(null);
        // The empty string is the logged-out token value that accountDetailsAndLogout expects
        // after logout.
        UserSession.getInstance().setAccessToken("");
        // These static callbacks could still point at fragments from an earlier test.
        MyFragment.refreshCallback = null;
        TaskFragment.refreshCallback = null;
    }

    /** An existing WeChat account logs in with the code the WeChat app answers. */
    @Test
    public void existingWeChatAccountLogsIn() throws Exception {
        AlertDialog dialog = weChatAuthorises("wx-code-1001");
        // The dialog shows the WeChat name the server has stored for this code's account.
        assertEquals("小明的微信", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());

        dialog.findViewById(R.id.confirm_btn).performClick();
        // The login screen closes only after the server's answer has been applied.
        until(activity::isFinishing);
        assertEquals("wx-code-1001", lastRequest("user/weixin/login.api").get("wxcode"));
        assertEquals("1001", UserSession.getInstance().getUser().id);
        // The session's token must map to user 1001 in the server's tokens table, so the token was
        // issued by the server.
        assertEquals("1001", server.data().getAsJsonObject("tokens").get(UserSession.getInstance().getAccessToken()).getAsString());
    }

    /** A WeChat account with no user yet goes on to bind a phone, carrying the code. */
    @Test
    public void newWeChatAccountGoesToPhoneBinding() throws Exception {
        // This code belongs to no account, so the server's answer sends the user on to phone
        // binding.
        weChatAuthorises("wx-code-new").findViewById(R.id.confirm_btn).performClick();
        Intent next = nextStarted(activity);
        assertEquals(LoginPhoneActivity.class.getName() + " wx-code-new", next.getComponent().getClassName() + " " + next.getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }

    /** An empty phone is refused; a registered one goes to code login, whose success closes this screen too. */
    @Test
    public void registeredPhoneOpensCodeLogin() throws Exception {
        LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.user_account_edit);
        // Tapping confirm with an empty phone field must start no screen.
        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        phone.setText("13800000002");
        activity.findViewById(R.id.confirm_btn).performClick();
        Intent bind = nextStarted(activity);
        assertEquals(LoginBindActivity.class.getName(), bind.getComponent().getClassName());
        // The register extra is the string "true", read with getStringExtra.
        assertEquals("13800000002 true", bind.getStringExtra("phone") + " " + bind.getStringExtra("register"));

        // An OK result from the bind screen makes the phone screen finish with OK too, passing
        // success back to its caller.
        shadowOf(activity).receiveResult(bind, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The code sent to the phone logs in and runs the waiting login listener once; a wrong code does not. */
    @Test
    public void rightCodeLogsInOnceAndWrongCodeIsRefused() throws Exception {
        // A one-element array lets the lambda count its runs.
        int[] listenerRuns = {0};
        SessionManager.getInstance().setLoginListener(() -> listenerRuns[0]++);
        LoginBindActivity activity = Robolectric.buildActivity(LoginBindActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoginBindActivity.class).putExtra("phone", "13800000002").putExtra("register", "true")).setup().get();
        EditText code = activity.findViewById(R.id.user_verificationcode_edit);
        activity.findViewById(R.id.get_verificationcode_btn).performClick();
        // Waits until the server has recorded a code for this phone, which is only after the send
        // request has arrived.
        until(() -> server.lastVerifyCode("13800000002") != null);
        assertEquals("13800000002 1", lastRequest("verifycode/send.api").get("phone") + " " + lastRequest("verifycode/send.api").get("type"));

        String right = server.lastVerifyCode("13800000002");
        // Any six digits that differ from the right code will do.
        code.setText(right.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.confirm_btn).performClick();
        // The code is checked on the server, so the test waits for the toast instead of a fixed
        // time.
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserSession.getInstance().getUser());
        assertFalse(activity.isFinishing());

        code.setText(right);
        activity.findViewById(R.id.confirm_btn).performClick();
        until(activity::isFinishing);
        assertEquals("1002", UserSession.getInstance().getUser().id);
        assertEquals("1002", server.data().getAsJsonObject("tokens").get(UserSession.getInstance().getAccessToken()).getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, listenerRuns[0]);
        // The listener is cleared after its single run, so a later login does not run it again.
        assertNull(SessionManager.getInstance().getLoginListener());
        // the phone, the code and the device travel over TLS only
        assertFalse(server.plainRequests().contains("verifycode/send.api") || server.plainRequests().contains("user/verifycode/login.api"));
        activity.resetCountdown(); // its timer thread would tick on into the next tests
        Thread.sleep(100);
    }

    /** The account's details (the WeChat row waits for them); logout ends the session on both sides and closes the screen. */
    @Test
    public void accountDetailsAndLogout() throws Exception {
        // A token for user 1001 made up by this test lets the logout request be matched by its
        // value.
        server.data().getAsJsonObject("tokens").addProperty("token-t4-logout", "1001");
        login(0, "token-t4-logout");
        UserDetailInfoActivity activity;
        // Holding the server's lock means the WeChat row is tapped before any account details can
        // arrive.
        synchronized (server) { // the server answers nothing until this block ends
            activity = Robolectric.buildActivity(UserDetailInfoActivity.class).setup().get();
            activity.findViewById(R.id.rl_wx_bind).performClick();
        }
        TextView name = activity.findViewById(R.id.user_name_text_view);
        until(() -> name.getText().length() > 0);
        assertEquals("小明 138****0001 小明的微信", name.getText() + " " + text(activity, R.id.user_phone_number_text_view)
                + " " + text(activity, R.id.tv_wx_name));
        // The bind prompt stays hidden because this user already has WeChat bound.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_wx_bind).getVisibility());

        activity.findViewById(R.id.logout_btn).performClick();
        until(activity::isFinishing);
        // Logout sends the session's token, so the server can end that session.
        assertEquals("token-t4-logout", lastRequest("user/logout.api").get("accessToken"));
        assertNull(UserSession.getInstance().getUser());
        assertEquals("", UserSession.getInstance().getAccessToken());
    }

    /** Taps 微信登录 with WeChat installed, answers as the WeChat app does and returns the confirm dialog. */
    private AlertDialog weChatAuthorises(String code) throws Exception {
        activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // com.tencent.mm is registered as installed before the button is tapped.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        activity.findViewById(R.id.rl_login_wx).performClick();
        assertEquals("正在获取微信授权", ShadowToast.getTextOfLatestToast());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The message content names this app's WeChat app id.
        String content = "weixin://sendresp?appid=" + AppContext.wxAppId;
        // The same content string, version number and package go both into the extras and into the
        // _mmessage_checksum call, so they must be changed together.
        Intent answer = new Intent(activity, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
        // WXEntryActivity finishes as soon as it has handled the answer.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        // Waits for the dialog that has the confirm button, not for any alert.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm_btn) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The screen started once the server has answered. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Peeking leaves the intent queued; getNextStartedActivity then takes it.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper in about real time until done; fails after 15 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 20 ms of real time and advances the looper 20 ms, so the main thread
        // keeps pace with the server's threads; 15000 ms is the limit.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("waited 15 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The parameters of the backend's latest call of the endpoint. */
    static Map<String, String> lastRequest(String endpoint) {
        List<Map<String, String>> calls = BackendServer.start().requests(endpoint);
        // An endpoint that was never called gives an empty list, and get(-1) then throws.
        return calls.get(calls.size() - 1);
    }

    /** Logs in the backend's user (0: 1001, 1: 1002) with this token, as a finished login leaves the session. */
    static void login(int user, String token) {
        // Index 0 is user 1001 and index 1 is user 1002 in the server's users array. The session
        // is filled in directly, skipping the login screens.
        UserSession.getInstance().setUser(new Gson().fromJson(BackendServer.start().data().getAsJsonArray("users").get(user), User.class));
        UserSession.getInstance().setAccessToken(token);
    }
}
