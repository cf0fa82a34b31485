/*
 * Drives the profile tab of MainActivity against the test backend. A user without signDate is put
 * in the session, the system config is fetched first, and then the tab is opened. The test waits
 * for the sign-in check request before pressing sign-in. It then clicks each profile row in turn,
 * reads the activity each click started, and finally checks the upgrade row. until is used to wait
 * while the app talks to the backend.
 */
package com.melvifen.discout.fragment;

import static com.melvifen.discout.activity.LoginTest.until;
import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.R;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.utils.SysConfigManager;
import com.melvifen.discout.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The 我的 tab shows the logged-in user, signs in once a day and opens the screens of its rows. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Test
    public void profileSignsInAndOpensItsScreens() throws Exception {
        BackendServer server = BackendServer.start();
        // The backend's first user. The same JsonObject supplies the session user and the expected
        // balance.
        JsonObject account = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // signDate is removed before the User is built, so neither the session user nor this
        // backend record carries it.
        account.remove("signDate");
        UserSession.getInstance().setUser(new Gson().fromJson(account, User.class));
        UserSession.getInstance().setAccessToken("token-1001");
        SysConfigManager.getInstance().fetchConfig();
        // Waits for the config fetch to finish, detected by menu 1's text being set, before the
        // activity is built.
        until(() -> SysConfigManager.getInstance().getMenu1Text() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_footbar_user).performClick();
        View page = main.getSupportFragmentManager().findFragmentByTag("MyFragment").getView();
        TextView signIn = page.findViewById(R.id.tv_task);

        // Waits for both the have-done request and the label, so the label read below is the one
        // set after the server answered.
        until(() -> server.requests("task/general/have/done.api").size() > 0 && "签到".contentEquals(signIn.getText()));
        // The reward shown is the backend's configured sign-in point value, with "+" before it and
        // "积分" after it.
        assertEquals("+" + server.data().getAsJsonObject("signIn").get("point").getAsString() + "积分", text(page, R.id.tv_praise_size));
        assertEquals("小明 " + account.get("balance").getAsString() + " LV1", text(page, R.id.user_name_text_view) + " "
                + text(page, R.id.balance_text) + " " + text(page, R.id.tv_lv));
        // Counted before the click, so the test can check that exactly one new done request is
        // sent.
        int signIns = server.requests("task/general/done.api").size();
        signIn.performClick();
        until(() -> "已签到".contentEquals(signIn.getText()));
        assertFalse(signIn.isEnabled());
        assertEquals(signIns + 1, server.requests("task/general/done.api").size());
        assertEquals("签到成功，获得20金币", ShadowToast.getTextOfLatestToast());

        int[] rows = {R.id.feed_back_view, R.id.about_us_view, R.id.rl_invite, R.id.ll_lv, R.id.ll_coin_info,
                R.id.ll_cashout_info, R.id.user_icon_content, R.id.ll_cashout, R.id.wallet};
        StringBuilder opened = new StringBuilder();
        Intent next = null;
        // Drops activities started earlier, so each getNextStartedActivity below returns the one
        // started by the row just clicked.
        shadowOf(main).clearNextStartedActivities();
        for (int row : rows) {
            page.findViewById(row).performClick();
            next = shadowOf(main).getNextStartedActivity();
            // The package prefix is dropped and any type extra is appended, which is how
            // RecountAcitvity shows up as RecountAcitvity1 and RecountAcitvity2.
            opened.append(next.getComponent().getClassName().replace("com.melvifen.discout.activity.", ""))
                    .append(next.hasExtra("type") ? next.getIntExtra("type", 0) : "").append(' ');
        }
        assertEquals("FeedBackActivity AboutAsNewActivity ShareAppActivity PointRecountAcitvity RecountAcitvity1 "
                + "RecountAcitvity2 UserDetailInfoActivity CashOutAcitvity WebViewActivity ", opened.toString());
        // next holds the intent from the last row, wallet, which opens WebViewActivity with the
        // token as a query parameter.
        assertEquals("http://pay.example/userpayview/myaccount.api?accessToken=token-1001", next.getStringExtra("url"));

        page.findViewById(R.id.check_upgrade_view).performClick();
        until(() -> "最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
