/*
 * Covers the screens opened from the 我的 tab: withdrawal with its two coin grids, the coin, cash
 * and points logs with paging, feedback, and the about list. Tests change the server's data in
 * place (a balance, an added token, a withdraw option list taken out and put back), log in through
 * LoginTest.login, then drive each screen with LoginTest.until. What was sent is checked with
 * lastRequest. The expected log pages are rebuilt from the server's own data, so they follow
 * whatever rows it holds.
 */
package com.melvifen.discout.activity;

import static com.melvifen.discout.activity.LoginTest.lastRequest;
import static com.melvifen.discout.activity.LoginTest.login;
import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.text;
import static com.melvifen.discout.activity.LoginTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvifen.discout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The screens the 我的 tab opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private final BackendServer server = BackendServer.start();

    /** A pick in one grid clears the other; more coins than the balance are refused; the pick is withdrawn. */
    @Test
    public void withdrawsThePickedAmountWithinTheBalance() throws Exception {
        // A balance of 1500 lies between the 1000 offer, which is accepted, and the common grid's
        // first amount, which is refused.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("goldCoin", "1500");
        login(0, "token-1001");
        CashOutAcitvity activity = Robolectric.buildActivity(CashOutAcitvity.class).setup().get();
        RecyclerView offers = activity.findViewById(R.id.recycler_coin_size);
        RecyclerView common = activity.findViewById(R.id.recycler_coin_size_common);
        TextView balance = activity.findViewById(R.id.tv_coin_size);
        // Waits until both grids and the balance have all been filled in.
        until(() -> offers.getChildCount() == 1 && common.getChildCount() == 3 && balance.getText().length() > 0);
        assertEquals("1500 金币 1000金币 5000金币", balance.getText() + " " + cell(offers, 0, R.id.tv_size) + " " + cell(common, 1, R.id.tv_size));

        // The title bar's right button opens the withdrawal notes dialog.
        activity.findViewById(R.id.textRight).performClick();
        assertEquals("提现金额将转入您绑定的微信，提交后请等待系统处理。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_notes)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        offers.getChildAt(0).performClick();
        until(() -> offers.getChildAt(0).isSelected());
        // Picking in the common grid must clear the pick in the offers grid.
        common.getChildAt(0).performClick();
        until(() -> !offers.getChildAt(0).isSelected());
        assertTrue(common.getChildAt(0).isSelected());
        activity.findViewById(R.id.btn_cashout).performClick();
        // The common grid's first amount is more than the 1500 balance, so it is refused and the
        // screen stays open.
        until(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Picking the offer again clears the common grid's pick.
        offers.getChildAt(0).performClick();
        until(() -> !common.getChildAt(0).isSelected());
        // Lets 2.1 s of real time pass, with the looper running, before the second cash-out tap.
        long throttled = System.currentTimeMillis() + 2100;
        until(() -> System.currentTimeMillis() > throttled);
        activity.findViewById(R.id.btn_cashout).performClick();
        until(activity::isFinishing);
        assertEquals("提现申请成功，请等待系统处理", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = lastRequest("user/withdraw.api");
        // The request carries the picked offer's coin amount and its ids.
        assertEquals("1000 3 31 1", sent.get("coin") + " " + sent.get("rechargeType") + " " + sent.get("rechargeId") + " " + sent.get("payType"));
    }

    /** With one grid's list empty (its section hidden), a pick in the other grid is still taken. */
    @Test
    public void pickTakenWhenTheOtherGridIsEmpty() throws Exception {
        login(0, "token-1001");
        JsonObject options = server.data().getAsJsonObject("withdrawOptions");
        // Each pair is a grid to use and the other grid's section, which must hide; the first pair
        // keeps the offers grid and expects ll_common_cashout gone.
        int[][] grids = {{R.id.recycler_coin_size, R.id.ll_common_cashout}, {R.id.recycler_coin_size_common, R.id.ll_activa_cashout}};
        for (int[] grid : grids) {
            // The option list under key 2 feeds the common grid and key 3 the offers grid, so the
            // other grid's list is the one removed.
            String emptied = grid[0] == R.id.recycler_coin_size ? "2" : "3";
            com.google.gson.JsonElement kept = options.remove(emptied);
            try {
                CashOutAcitvity activity = Robolectric.buildActivity(CashOutAcitvity.class).setup().get();
                RecyclerView shown = activity.findViewById(grid[0]);
                until(() -> shown.getChildCount() > 0 && activity.findViewById(grid[1]).getVisibility() == View.GONE);
                shown.getChildAt(0).performClick();
                until(() -> shown.getChildAt(0).isSelected());
            } finally {
                // The list is put back even when the check fails, so the next pass and later tests
                // see every option again.
                options.add(emptied, kept);
            }
        }
    }

    /** The coin log shows its first page, newest first, and the next page at the end of the list. */
    @Test
    public void coinLogLoadsTheNextPageAtTheEnd() throws Exception {
        login(0, "token-1001");
        // Type 1 opens the coin log and type 2 the cash log, as the titles checked here and below
        // show.
        RecountAcitvity activity = records(1);
        assertEquals("金币明细", text(activity, R.id.textHeadTitle));
        assertPaged(activity, "coinlogs", "msg");
        // The single swipe in assertPaged led to a request for page 2.
        assertEquals("2", lastRequest("member/account/coinlog.api").get("pagenum"));
    }

    /** An empty first page of the cash log shows the no-data view instead of the list. */
    @Test
    public void emptyCashLogShowsNoDataView() throws Exception {
        // User 1002 gets its own token; with no cash rows on the server for this user, the first
        // page comes back empty.
        server.data().getAsJsonObject("tokens").addProperty("token-t4-1002", "1002");
        login(1, "token-t4-1002");
        RecountAcitvity activity = records(2);
        View noData = activity.findViewById(R.id.tv_no_view);
        until(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler).getVisibility());
        assertEquals("提现记录", text(activity, R.id.textHeadTitle));
    }

    /** The points log under the user's totals, a page at a time. */
    @Test
    public void pointLogUnderTotalsLoadsTheNextPage() throws Exception {
        login(0, "token-1001");
        PointRecountAcitvity activity = Robolectric.buildActivity(PointRecountAcitvity.class).setup().get();
        JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // The two totals come straight from the server's user record.
        assertEquals(user.get("pointTotal").getAsString() + " " + user.get("pointMonth").getAsString(),
                text(activity, R.id.tv_all_point) + " " + text(activity, R.id.tv_point));
        assertPaged(activity, "pointlogs", "remark");
    }

    /** Empty feedback is refused; feedback reaches the server with the user's id and the screen thanks and closes. */
    @Test
    public void sendsFeedbackAndRefusesEmptyText() throws Exception {
        login(0, "token-1001");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.textRight).performClick();
        assertEquals("反馈内容为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.feed_back_edit)).setText("希望多一些截图任务");
        activity.findViewById(R.id.textRight).performClick();
        until(activity::isFinishing);
        assertEquals("感谢您的反馈，我们将认真聆听", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = lastRequest("user/feedback.api");
        // The request carries the typed text, the logged-in user's id and appid 0.
        assertEquals("希望多一些截图任务 1001 0", sent.get("content") + " " + sent.get("userid") + " " + sent.get("appid"));
    }

    /** The installed version's row first, then the server's menu rows in their order. */
    @Test
    public void aboutShowsVersionRowThenServerRows() throws Exception {
        // The about screen needs no login.
        AboutAsNewActivity activity = Robolectric.buildActivity(AboutAsNewActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_item);
        // Four rows: the installed version's row plus three from the server.
        until(() -> rows.getChildCount() == 4);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(cell(rows, i, R.id.tv_name)).append('=').append(cell(rows, i, R.id.tv_value)).append(';');
        }
        assertEquals("版本号=1.0;官方QQ群=123456789;客服邮箱=service@discount.example;"
                + "用户协议=http://api.example/discount/page/rule.html;", shown.toString());
    }

    private static RecountAcitvity records(int type) {
        return Robolectric.buildActivity(RecountAcitvity.class, new Intent(RuntimeEnvironment.getApplication(),
                RecountAcitvity.class).putExtra("type", type)).setup().get();
    }

    private static String cell(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The first page (5 rows, user 1001's newest first), then the next page once the list is swiped past its end. */
    private void assertPaged(Activity activity, String log, String field) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler);
        until(() -> list.getAdapter().getItemCount() > 0);
        List<JsonObject> logs = new ArrayList<>();
        // Each row of user 1001 is inserted at the front, so the last one in the data comes first,
        // matching the list's newest-first order.
        for (com.google.gson.JsonElement row : server.data().getAsJsonArray(log)) {
            if (row.getAsJsonObject().get("memberid").getAsString().equals("1001")) logs.add(0, row.getAsJsonObject());
        }
        // The first page holds 5 rows, and its top row shows the newest entry's field.
        assertEquals("5 " + logs.get(0).get(field).getAsString(), list.getAdapter().getItemCount() + " " + cell(list, 0, R.id.tv_title));
        swipeUp(activity.findViewById(R.id.smoothRefreshLayout));
        until(() -> list.getAdapter().getItemCount() > 5);
        // The second page adds up to five more: with 8 rows for the user the list ends at 8, with
        // 12 it stops at 10.
        assertEquals(Math.min(10, logs.size()), list.getAdapter().getItemCount());
    }

    /** A finger moving up the list past its end, as a user asks for more. */
    private static void swipeUp(View layout) {
        long down = SystemClock.uptimeMillis();
        int x = layout.getWidth() / 2;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, layout.getHeight() - 10, 0));
        // The finger starts 60 px above the bottom and moves up in 50 px steps to y -3000, far
        // past any pull-to-load distance.
        for (int y = layout.getHeight() - 60; y > -3000; y -= 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, -3000, 0));
    }
}
