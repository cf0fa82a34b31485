/*
 * Opens the bundles tab of the started app and checks the first bundle row's texts. It also checks
 * the download reports sent when the row's install button is tapped, the detail screen a row tap
 * opens, and paging at the end of the list. Backend call counts are taken before each action so
 * only the calls that action causes are compared. The helpers count, calls and text come from
 * WelfareFragmentTest.
 */
package com.melvifen.discout.fragment.newfragment;

import com.melvifen.discout.AppStart;
import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvifen.discout.R;
import com.melvifen.discout.activity.CombineDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bundles tab lists the bundles; one tap installs a bundle's games; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class CombinationFragmentTest {

    @Test
    public void bundleInstallsItsGamesAndOpensDetail() throws Exception {
        Activity main = AppStart.startApp();
        main.findViewById(R.id.foot_bar_im).performClick();
        // Gives the tab time to fetch and bind the bundle list before its children are read.
        AppStart.runLooper(1500);
        View row = ((RecyclerView) main.findViewById(R.id.rv_combination)).getChildAt(0);
        assertEquals("休闲组合 两款休闲游戏一起装，奖励翻倍",
                text(row, R.id.tv_combine_title) + " " + text(row, R.id.tv_combine_recommend_reason));
        // Child 1 of the nested game list is the bundle's second game.
        assertEquals("消消乐园", text(((RecyclerView) row.findViewById(R.id.rv_combination_apk)).getChildAt(1), R.id.game_name));

        // Passing this count to calls skips the reports sent before the tap.
        int reports = count("userwap/download.api");
        row.findViewById(R.id.tv_combine_install).performClick();
        AppStart.runLooper(1000);
        // Each report is written as type:gameid. One tap sent type 1 for the two games and type 3
        // for id 301, the same id the detail screen receives below.
        assertEquals("[1:201, 1:202, 3:301]", calls("userwap/download.api", reports, "type", "gameid"));

        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CombineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("301", detail.getStringExtra("combineId"));

        // the end of the list asks for page 2; the list stays where it was
        RecyclerView list = main.findViewById(R.id.rv_combination);
        int pages = count("game/combine.api");
        list.scrollBy(0, 10000);
        // This offset is compared again after the next page arrives, which shows that loading page
        // 2 did not move the list.
        int scrolled = list.computeVerticalScrollOffset();
        AppStart.runLooper(1500);
        assertEquals(pages + 1, count("game/combine.api"));
        assertTrue(scrolled > 0);
        assertEquals(scrolled, list.computeVerticalScrollOffset());
    }
}
