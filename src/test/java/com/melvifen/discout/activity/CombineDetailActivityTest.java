/*
 * Drives the bundle detail screen for bundle 302 after the app has started, reads its header and
 * first game row, taps that row's download button and waits for it to read 安装, then checks the
 * download reports and the installer intent. A second test rebinds the downloading row to the
 * bundle's second game by hand, to check that the row shows only that game's state while the first
 * game's download still finishes and is reported. Download tasks are held by the DownloadManager
 * singleton, so both games' tasks are removed before and after each test.
 */
package com.melvifen.discout.activity;

import com.melvifen.discout.AppStart;
import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvifen.discout.R;
import com.melvifen.discout.model.game.Game;
import backend.BackendServer;
import com.network.download.DownloadManager;
import com.network.download.task.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A bundle's games; a game's button downloads, reports and installs it; a row opens the game. */
@RunWith(RobolectricTestRunner.class)
public class CombineDetailActivityTest {

    /** The bundle's games start and end with no download task (tasks outlive a test). */
    @Before
    @After
    public void dropDownloads() {
        // These are the apk urls of bundle 302's two games; a task left behind by another test
        // would carry its state into this one.
        for (String url : new String[]{"http://api.example/download/racing.apk", "http://api.example/download/xianxia.apk"}) {
            if (DownloadManager.getInstance().getTask(url) != null) DownloadManager.getInstance().getTask(url).remove();
        }
    }

    @Test
    public void downloadsAGameAndOpensIt() throws Exception {
        Activity main = AppStart.startApp();
        Activity detail = Robolectric.buildActivity(CombineDetailActivity.class,
                new Intent(main, CombineDetailActivity.class).putExtra("combineId", "302")).setup().get();
        AppStart.runLooper(1000);
        assertEquals("重度组合 赛车加修仙，高额返利", text(detail, R.id.textHeadTitle) + " " + text(detail, R.id.tv_combine_recommend_reason));
        View row = ((RecyclerView) detail.findViewById(R.id.game_list)).getChildAt(0);
        assertEquals("王者赛车 310次 下载", text(row, R.id.game_name) + " " + text(row, R.id.tv_count) + " " + text(row, R.id.download_game));

        // Taking the current count first lets calls() look only at the reports this click causes.
        int reports = count("userwap/download.api");
        row.findViewById(R.id.download_game).performClick();
        until(row.findViewById(R.id.download_game), "安装");
        AppStart.runLooper(500);
        // Two reports for game 203 come from this one click: type 1 as the download starts and
        // type 5 once it has finished.
        assertEquals("[1:203, 5:203]", calls("userwap/download.api", reports, "type", "gameid"));
        // The finished download is handed on by an activity started with the apk MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());

        // A tap on the row itself, not on its button, opens the game's screen with the whole Game
        // as a serializable extra.
        row.performClick();
        Intent game = shadowOf(detail).getNextStartedActivity();
        assertEquals(EarnAppActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("203", ((Game) game.getSerializableExtra("game")).gameid);
    }

    @Test
    public void aRowReboundToAnotherGameShowsNoneOfTheFirstGamesDownload() throws Exception {
        Activity main = AppStart.startApp();
        Activity detail = Robolectric.buildActivity(CombineDetailActivity.class,
                new Intent(main, CombineDetailActivity.class).putExtra("combineId", "302")).setup().get();
        AppStart.runLooper(1000);
        RecyclerView list = detail.findViewById(R.id.game_list);
        // The view holder is kept so that the same row can be rebound by hand below.
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        // The count is taken before the click, so the check at the end sees exactly one new
        // finished report.
        long reports = finishedDownloadReports();
        row.itemView.findViewById(R.id.download_game).performClick();
        // the row is recycled for the second game while the first one downloads
        list.getAdapter().onBindViewHolder(row, 1);
        DownloadTask first = DownloadManager.getInstance().getTask("http://api.example/download/racing.apk");
        // Polls in 100 ms steps, up to 50 times (about 5 s), until the first task reaches state 5.
        for (int i = 0; i < 50 && first.status.state != 5; i++) AppStart.runLooper(100);
        assertEquals(5, first.status.state);
        // The rebound row must show the second game's name and a fresh 下载, not the first game's
        // progress.
        assertEquals("仙侠问道 下载", text(row.itemView, R.id.game_name) + " " + text(row.itemView, R.id.download_game));
        // the first game's finished download is still reported
        AppStart.runLooper(500);
        assertEquals(reports + 1, finishedDownloadReports());
    }

    private static long finishedDownloadReports() {
        // Counts this endpoint's recorded requests whose type is 5, the finished-download report.
        return BackendServer.start().requests("userwap/download.api").stream().filter(p -> "5".equals(p.get("type"))).count();
    }
}
