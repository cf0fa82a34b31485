/*
 * Opens a game's detail screen from a bare game id after the app has started and waits a second
 * for the server's detail to arrive. The first test checks the header, both tab pages and a
 * screenshot tap that opens the full image screen with its URL. The second test gives
 * DownloadManager an HTTP client whose interceptor fails while a flag is set and otherwise holds
 * each request at a latch. That lets every button label be caught in turn: failed, progress,
 * paused, finished and open. Taps go through click(), which leaves a second between taps.
 */
package com.melvifen.discout.activity;

import com.melvifen.discout.AppStart;
import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.util.concurrent.Uninterruptibles;
import com.melvifen.discout.R;
import com.melvifen.discout.model.game.Game;
import com.network.download.DownloadManager;
import com.network.http.client.NetworkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A game's header, two tabs and screenshots from the server's detail, and its download button's states. */
@RunWith(RobolectricTestRunner.class)
public class EarnAppActivityTest {

    @Test
    public void gameDetailTabsAndScreenshot() throws Exception {
        // Only game id 201 is passed; the name, intro, count and size in the label all come from
        // the server's detail.
        FragmentActivity earn = open(AppStart.startApp(), "201");
        assertEquals("星际农场 种菜也能赚 版本2.1.0 | 1280次下载 下载（32M）", text(earn, R.id.game_name) + " " + text(earn, R.id.tv_intro)
                + " " + text(earn, R.id.tv_count) + " " + text(earn, R.id.download_game));
        // The tab layout's first child is the strip holding one view per tab, in tab order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) earn.findViewById(R.id.tab_layout)).getChildAt(0);
        assertEquals("实测体验 详情简介", text(tabs.getChildAt(0), 0) + " " + text(tabs.getChildAt(1), 0));
        assertEquals("实测：升到10级约30分钟。", text(page(earn, 0), R.id.tv_expand_desc_detail).trim());

        tabs.getChildAt(1).performClick();
        // Gives the pager time to switch before page 1 is read.
        AppStart.runLooper(300);
        assertEquals("经营你的星际农场。", text(page(earn, 1), R.id.tv_expand_desc_detail).trim());
        ((RecyclerView) page(earn, 1).findViewById(R.id.rv_image)).getChildAt(0).performClick();
        Intent full = shadowOf(earn).getNextStartedActivity();
        assertEquals(FullImageViewActivity.class.getName(), full.getComponent().getClassName());
        // The tapped screenshot's URL is passed to the full image screen as the photoinfo extra.
        assertEquals("http://image.example/images/game/201-1.png", full.getStringExtra("photoinfo"));
    }

    /** DownloadManager2 and GameDetailDownloadListener: failed, retried, loading, paused, resumed, finished, installed. */
    @Test
    public void downloadButtonStates() throws Exception {
        Activity main = AppStart.startApp();
        // Downloads fail while the network is down, then wait at the gate (or until cancelled).
        boolean[] down = {true};
        CountDownLatch gate = new CountDownLatch(1);
        DownloadManager.init(NetworkClient.getInstance().getHttpClient().newBuilder().addInterceptor(chain -> {
            if (down[0]) throw new IOException("network down");
            // Waits in 10 ms slices instead of blocking, so the loop ends either when the gate
            // opens or when the call is cancelled, as a pause does.
            while (!Uninterruptibles.awaitUninterruptibly(gate, 10, TimeUnit.MILLISECONDS) && !chain.call().isCanceled()) {
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            View button = open(main, "204").findViewById(R.id.download_game);
            // The baseline lets calls() look only at reports made by this test.
            int reports = count("userwap/download.api");
            // The first tap fails because the interceptor throws while the network is down.
            assertEquals("下载失败", click(button));
            down[0] = false;
            // The retry now reaches the gate and waits there, so the progress stays at 0.0%.
            assertEquals("0.0%", click(button));
            // A third tap pauses the waiting download.
            assertEquals("继续", click(button));
            // The gate opens before the resume, so the resumed request runs through to the end.
            gate.countDown();
            // The label after resuming is not checked, as it depends on how far the download has
            // got.
            click(button);
            until(button, "安装");
            assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
            // Registering the package and broadcasting ACTION_PACKAGE_ADDED stands in for the
            // system installer, so the button can change to 打开.
            PackageInfo installed = new PackageInfo();
            installed.packageName = "com.example.xianxia";
            shadowOf(main.getPackageManager()).installPackage(installed);
            main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + installed.packageName)));
            AppStart.runLooper(500);
            assertEquals("打开", text(button, 0));
            // The failed task was dropped and made anew, and reported again; then downloaded (5) and installed (2).
            assertEquals("[1:204, 1:204, 2:204, 5:204]", calls("userwap/download.api", reports, "type", "gameid"));
        } finally {
            // Kept in finally, so the reset runs even when an assertion fails.
            DownloadManager.init(null);
        }
    }

    private static FragmentActivity open(Activity main, String gameId) throws Exception {
        Game game = new Game();
        game.gameid = gameId;
        // Only gameid is set; the screen fills in everything else from the server within the
        // second of looper time that follows.
        FragmentActivity earn = Robolectric.buildActivity(EarnAppActivity.class,
                new Intent(main, EarnAppActivity.class).putExtra("game", game)).setup().get();
        AppStart.runLooper(1000);
        return earn;
    }

    /** The pager's page: 0 实测体验, 1 详情简介. */
    private static View page(FragmentActivity earn, int index) {
        // This relies on the fragment manager listing the pager's fragments in page order.
        return earn.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Taps the button (a second apart, as it ignores quicker taps) and returns its label. */
    private static String click(View button) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        // Half a second lets the click's result reach the label.
        AppStart.runLooper(500);
        return text(button, 0);
    }
}
