/*
 * Runs MainActivity's task tab against the test backend, with TaskJobs resetting shared state and
 * backend data around each test. The first test sets a GPS fix and grants permissions, then signs
 * in. It then checks in order: the location sent with the first list request, the rows, a
 * pull-to-refresh, paging past the last page, the draggable my-tasks button, row taps, and a
 * recycled card's points line. The second test answers the list request through an interceptor
 * with null data, leaving only the user header. Page numbers come from the backend's recorded
 * requests, starting at a count taken before the activity starts.
 */
package com.melvifen.discout.fragment.newfragment;

import static com.melvifen.discout.activity.TaskJobs.opened;
import static com.melvifen.discout.AppStart.runLooper;
import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvifen.discout.MainActivity;
import com.melvifen.discout.AppStart;
import com.melvifen.discout.R;
import com.melvifen.discout.activity.TaskJobs;
import com.melvifen.discout.adapter.MineTaskAdapter;
import com.network.http.client.NetworkClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;

/** The task list of tab 0. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    /**
     * JUnit runs this rule's before and after around each test. Its backend also records the
     * requests that pages reads.
     */
    @Rule
    public final TaskJobs jobs = new TaskJobs();

    @Test
    public void listWithPositionRefreshLoadMoreFloatButtonAndRows() {
        // The app reads this last known GPS location and sends it as lat and lnt with the list
        // request.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStart.login();
        // Requests made before this point belong to earlier screens, so pages and the
        // first-request lookup start from this index.
        int before = jobs.backend.requests("task/list.api").size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runLooper(1500);
        View pullLayout = main.findViewById(R.id.smoothRefreshLayout);
        RecyclerView list = main.findViewById(R.id.rv_task);
        Map<String, String> first = jobs.backend.requests("task/list.api").get(before);
        assertEquals("31.23/121.47", first.get("lat") + "/" + first.get("lnt"));
        assertEquals("下载任务", text(row(list, "下载体验·星际农场"), R.id.tv_task));
        assertEquals("进行中", text(row(list, "关注公众号截图"), R.id.tv_status));

        // a pull at the top reloads page 1; the header shows the refreshed user
        drag(pullLayout, 100, 100, 100, 500);
        runLooper(1500);
        // The initial load and the refresh each asked for page 1.
        assertEquals("1,1", pages(before));
        View header = list.getChildAt(0);
        assertEquals("小明", text(header, R.id.tv_nickname));
        assertEquals("邀请码：JZ1001", text(header, R.id.tv_invite));

        // the end of the list loads page 2; past the last page the same page is asked again
        list.scrollBy(0, 10000);
        runLooper(1500);
        // The header row plus the task rows of the first two pages.
        assertEquals(1 + 5 + 1, list.getAdapter().getItemCount());
        list.scrollBy(0, 10000);
        runLooper(1500);
        assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
        drag(pullLayout, 100, 400, 100, 100);
        runLooper(1500);
        // The sequence is the initial 1, the refresh 1, then 2 from the first scroll. The second
        // scroll asked for 3 and got no data. The pull-up asked for 3 again.
        assertEquals("1,1,2,3,3", pages(before));

        // the my-tasks button: a drag moves it, a tap opens my tasks
        View button = main.findViewById(R.id.iv_my_task);
        float x = button.getX();
        // Pressing at (20,20) and lifting at (-80,-80) in the button's coordinates moves it, and
        // no activity may start.
        drag(button, 20, 20, -80, -80);
        assertNotEquals(x, button.getX(), 0.5f);
        assertNull(opened(main));
        // A drag that never moves acts as a tap.
        drag(button, 20, 20, 20, 20);
        assertEquals("MyTaskActivity null/-1", opened(main));

        // Scrolling back to the top reattaches the named rows, since row only searches attached
        // children.
        list.scrollToPosition(0);
        runLooper(300);
        row(list, "下载体验·星际农场").performClick();
        assertEquals("TaskDownLoadActivity 101/-1", opened(main));
        row(list, "关注公众号截图").performClick();
        assertEquals("TaskImageActivity 102/-1", opened(main));

        // a card without a score shows no points line; recycled for a task with a score, it shows it again
        RecyclerView.ViewHolder card = list.getChildViewHolder(row(list, "关注公众号截图"));
        // The card for 关注公众号截图 hides tv_desc, so points reports "".
        assertEquals("", points(card.itemView));
        ((MineTaskAdapter) list.getAdapter()).onBindViewHolder(card,
                list.getChildAdapterPosition(row(list, "下载体验·星际农场")));
        // Rebinding the same holder to the 下载体验 task's position must show tv_desc again, with that
        // task's score.
        assertEquals("+4.5积分", points(card.itemView));
    }

    /** An empty first page may come with no list: the user's row shows alone. */
    @Test
    public void firstPageWithoutList() {
        // Every task/list.api call gets a success answer with null data, while other endpoints
        // pass through to the backend.
        OkHttpClient client = MainFragmentTest.intercept("task/list.api", () -> "{\"resultCode\":\"success\",\"data\":null}");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            runLooper(1500);
            // The single item is the user header row.
            assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_task)).getAdapter().getItemCount());
        } finally {
            // Puts back the client saved by intercept, so later tests reach the backend again.
            NetworkClient.getInstance().setHttpClient(client);
        }
    }

    /**
     * Joins the pagenum param of each list request from index from onward, for example "1,1,2".
     */
    private String pages(int from) {
        List<Map<String, String>> calls = jobs.backend.requests("task/list.api");
        return calls.subList(from, calls.size()).stream().map(call -> call.get("pagenum")).collect(Collectors.joining(","));
    }

    /**
     * Only attached children are searched, so a row scrolled off screen fails with an
     * AssertionError.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_name);
            if (title != null && name.contentEquals(title.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * A hidden tv_desc reads as "", so an absent line and an empty one compare the same.
     */
    private static String points(View row) {
        TextView desc = row.findViewById(R.id.tv_desc);
        return desc.getVisibility() == View.VISIBLE ? desc.getText().toString() : "";
    }

    /** A finger put down at (x0, y0) that moves in steps to (x1, y1) and lifts. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        // Sends 23 events. At i = -1 the step clamps to 0, giving ACTION_DOWN at the start point.
        // From i = 0 to 20 the moves use step i/20, from 0 to 1. At i = 21 the step clamps to 1,
        // giving ACTION_UP at the end point.
        for (int i = -1; i <= 21; i++) {
            long now = SystemClock.uptimeMillis();
            int action = i < 0 ? MotionEvent.ACTION_DOWN : i > 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float step = Math.max(0, Math.min(20, i)) / 20f;
            MotionEvent event = MotionEvent.obtain(now, now, action, x0 + (x1 - x0) * step, y0 + (y1 - y0) * step, 0);
            // dispatchTouchEvent sends the events through the view's own touch handling. Each
            // event is recycled after use.
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs callbacks the gesture posted, such as the click that follows a tap.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
