/*
 * Logs in, opens the my-tasks screen and checks the first tab's single task row and the tab at
 * index 3. It checks that tapping each row starts the expected screen for that task, which
 * TaskJobs.opened reads back as a string. The jobs rule is a field so that JUnit applies it around
 * the test.
 */
package com.melvifen.discout.activity;

import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvifen.discout.AppStart;
import com.melvifen.discout.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** My tasks, by status tab. */
@RunWith(RobolectricTestRunner.class)
public class MyTaskActivityTest {
    @Rule
    public final TaskJobs jobs = new TaskJobs();

    @Test
    public void tabsListMyTasksAndRowsOpenTheirScreens() {
        AppStart.login();
        MyTaskActivity mine = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        // Gives the first tab's list 1.5 s to load.
        AppStart.runLooper(1500);
        ViewPager pager = mine.findViewById(R.id.game_intro_vp);
        RecyclerView list = shownList(pager);
        assertEquals(1, list.getChildCount());
        assertEquals("关注公众号截图", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("+200金币", text(list.getChildAt(0), R.id.tv_coin));
        list.getChildAt(0).performClick();
        // The task screen is started for a result with request code 801.
        ShadowActivity.IntentForResult open = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(801, open.requestCode);
        assertEquals("TaskImageActivity 102/-1", TaskJobs.opened(mine));

        // With no smooth scroll, the pager lands at once on its final scroll offset, which
        // shownList relies on.
        pager.setCurrentItem(3, false);
        AppStart.runLooper(1500);
        list = shownList(pager);
        assertEquals("注册账号填昵称", text(list.getChildAt(0), R.id.tv_name));
        list.getChildAt(0).performClick();
        assertEquals("TaskImageCompleteActivity 103/1", TaskJobs.opened(mine));
    }

    /**
     * The pager keeps neighbouring pages as children, so the page on screen is found as the child
     * whose left edge equals the pager's scroll offset.
     */
    private static RecyclerView shownList(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page.findViewById(R.id.rv_task);
        }
        throw new AssertionError("no page shown");
    }
}
