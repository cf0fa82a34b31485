/*
 * Drives the app under Robolectric from start-up to the welfare tab. It checks what the step rows
 * show and what a tap on a row produces: toasts, dialogs, backend requests and DownloadManager
 * requests. Each test mounts external storage, starts the app and opens the tab through
 * welfareTab. It reads BackendServer's request log from a count taken just before the tap, so that
 * requests made earlier are left out. The helpers count, calls, until and text are public and
 * static, so other test classes can call them. calls sorts its entries, so the assertions don't
 * depend on the order in which requests arrive.
 */
package com.melvifen.discout.fragment.newfragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvifen.discout.AppStart;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The welfare tab shows the steps; the open step installs its games, a locked one says why. */
@RunWith(RobolectricTestRunner.class)
public class WelfareFragmentTest {

    @Test
    public void openStepDownloadsMissingGamesLockedStepExplains() throws Exception {
        // Mounted storage keeps the generated device id, and the welfare progress is per device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = AppStart.startApp();
        RecyclerView steps = welfareTab(main);
        // Row 0 is the open first step and row 1 is the locked second step; only rows already laid
        // out exist as children.
        View open = steps.getChildAt(0);
        // The title and the three game names are joined with single spaces, so one assertion
        // checks all four texts.
        assertEquals("第一步：安装领福利 星际农场 消消乐园 王者赛车", text(open, R.id.tv_title) + " " + text(open, R.id.game_name)
                + " " + text(open, R.id.game_name_2) + " " + text(open, R.id.game_name_3));
        steps.getChildAt(1).findViewById(R.id.tv_app_lock).performClick();
        assertEquals("任务锁定中", ShadowToast.getTextOfLatestToast());

        // These counts are passed as skip to calls(), so only requests caused by the install tap
        // are compared.
        int done = count("welfare/done.api");
        int reports = count("userwap/download.api");
        open.findViewById(R.id.tv_welfare_install).performClick();
        AppStart.runLooper(1500);
        // Sorted string entries: three type-1 reports for games 201, 202 and 203, then one type-4
        // report with gameid 11, since "4" sorts after "1".
        assertEquals("[1:201, 1:202, 1:203, 4:11]", calls("userwap/download.api", reports, "type", "gameid"));
        // There is one DownloadManager request per game that is not installed: three here, because
        // no package was installed in this test.
        assertEquals(3, shadowOf((DownloadManager) main.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequestCount());

        // Step 1 done: on the next start step 2 waits for the games of its task.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        welfareTab(again).getChildAt(1).findViewById(R.id.tv_app_lock).performClick();
        AppStart.runLooper(1000);
        // These are two done.api calls, both with welfareid 1 and with stepid 11 and 121; string
        // sorting puts "1:11" before "1:121".
        assertEquals("[1:11, 1:121]", calls("welfare/done.api", done, "welfareid", "stepid"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("一、下载星际农场 二、下载消消乐园 三、次日登录",
                text(dialog, R.id.tv_tip_1) + " " + text(dialog, R.id.tv_tip_2) + " " + text(dialog, R.id.tv_tip_3));
    }

    @Test
    public void openStepDownloadsTheThirdGameWhenTheFirstTwoAreInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = AppStart.startApp();
        // The first two games' packages are installed in the shadow PackageManager before the tap,
        // so the step sees them as present.
        for (String name : new String[]{"com.example.farm", "com.example.match"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(main.getPackageManager()).installPackage(installed);
        }
        int reports = count("userwap/download.api");
        welfareTab(main).getChildAt(0).findViewById(R.id.tv_welfare_install).performClick();
        AppStart.runLooper(1500);
        // Only game 203 is reported and downloaded, while the type-4 report with 11 is still sent.
        assertEquals("[1:203, 4:11]", calls("userwap/download.api", reports, "type", "gameid"));
        assertEquals(1, shadowOf((DownloadManager) main.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequestCount());
    }

    private static RecyclerView welfareTab(Activity main) throws Exception {
        main.findViewById(R.id.foot_bar_interest).performClick();
        AppStart.runLooper(1500);
        return main.findViewById(R.id.rv_welfare);
    }

    public static int count(String endpoint) {
        return BackendServer.start().requests(endpoint).size();
    }

    /** The given parameters ("a:b") of each call of the endpoint after the first skip ones, sorted. */
    public static String calls(String endpoint, int skip, String... keys) {
        List<Map<String, String>> all = BackendServer.start().requests(endpoint);
        List<String> list = new ArrayList<>();
        // subList(skip, size) gives an empty list when skip equals the log size, and throws
        // IndexOutOfBoundsException when skip is larger.
        for (Map<String, String> call : all.subList(skip, all.size())) {
            StringBuilder values = new StringBuilder();
            // A ":" is added only once the builder holds text. A key absent from the call appends
            // "null", e.g. "1:null".
            for (String key : keys) values.append(values.length() == 0 ? "" : ":").append(call.get(key));
            list.add(values.toString());
        }
        Collections.sort(list);
        return list.toString();
    }

    /** Runs the looper until the view shows the text, for at most about 5 s. */
    public static void until(View view, String text) throws Exception {
        // Polls at most 50 times with 100 ms of looper time each; id 0 means the view's own text.
        // The assertion after the loop reports the last text seen when it times out.
        for (int i = 0; i < 50 && !text(view, 0).equals(text); i++) {
            AppStart.runLooper(100);
        }
        assertEquals(text, text(view, 0));
    }

    /** The text of the view with the id in an Activity, Dialog or View (id 0: the view itself). */
    public static String text(Object in, int id) {
        // Activities and dialogs are searched from their window's decor view; anything else is
        // cast to View, so another type throws ClassCastException.
        View view = in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
                : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
        // The found view must be a TextView; an id not present gives null and then a
        // NullPointerException.
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }
}
