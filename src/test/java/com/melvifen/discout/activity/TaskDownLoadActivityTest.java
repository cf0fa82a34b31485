/*
 * Checks that download task 101 pays twice. A click on download runs until the button reads "安装"
 * and sends a track request of type 1; a package-added broadcast then sends type 2 and turns the
 * button to "打开".
 */
package com.melvifen.discout.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melvifen.discout.MainActivity;
import com.melvifen.discout.AppStart;
import com.melvifen.discout.R;
import com.network.download.DownloadManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The download task pays on download and on install. */
@RunWith(RobolectricTestRunner.class)
public class TaskDownLoadActivityTest {
    /**
     * Supplies the backend whose recorded requests the test checks.
     */
    @Rule
    public final TaskJobs jobs = new TaskJobs();

    @After
    public void removeDownload() {
        // Removes the downloaded task so the next run starts again from "立即下载".
        DownloadManager.getInstance().getTask("http://api.example/download/farm.apk").remove();
    }

    @Test
    public void downloadRewardThenInstallReward() {
        AppStart.login();
        Robolectric.buildActivity(MainActivity.class).setup();
        TaskDownLoadActivity detail = TaskJobs.open(TaskDownLoadActivity.class, "101", 0);
        TextView button = detail.findViewById(R.id.download_game);
        // The button text is filled in only after the detail loads, so the test waits until it is
        // non-empty.
        TaskJobs.runUntil(() -> button.getText().length() > 0);
        assertEquals("立即下载", button.getText().toString());

        button.performClick();
        TaskJobs.runUntil(() -> "安装".contentEquals(button.getText()));
        AppStart.runLooper(500);
        List<Map<String, String>> tracks = jobs.backend.requests("task/track.api");
        // The first track request is task 101, type 1, the download reward.
        assertEquals("101 1", tracks.get(0).get("taskid") + " " + tracks.get(0).get("type"));
        assertEquals("下载奖励已下发，请金币记录中查看", ShadowToast.getTextOfLatestToast());

        // The broadcast stands for the system's notice that the app's package was installed, which
        // triggers the install reward.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.farm")));
        AppStart.runLooper(1500);
        tracks = jobs.backend.requests("task/track.api");
        // The second track request is type 2, the install reward.
        assertEquals("101 2", tracks.get(1).get("taskid") + " " + tracks.get(1).get("type"));
        assertEquals("安装奖励已下发，请金币记录中查看", ShadowToast.getTextOfLatestToast());
        assertEquals("打开", button.getText().toString());
    }
}
