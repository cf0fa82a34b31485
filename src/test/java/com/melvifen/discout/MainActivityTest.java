/*
 * Robolectric tests that drive MainActivity against the test backend reached through
 * BackendServer.start(). They cover tab switching, the update dialog, session expiry, the popup
 * advert and reporting a tracked game install. Server behaviour is set by editing the backend's
 * JSON data in place, which is put back in finally blocks. Results are checked by counting
 * recorded requests per endpoint and parameter. Asynchronous work is awaited by running the main
 * looper through AppStart.runLooper, either for a fixed time or inside waitFor until a condition
 * holds.
 */
package com.melvifen.discout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvifen.discout.fragment.MyFragment;
import com.melvifen.discout.model.AdvertBean;
import com.melvifen.discout.fragment.newfragment.CombinationFragment;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.fragment.newfragment.WebViewFragment;
import com.melvifen.discout.fragment.newfragment.WelfareFragment;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.ui.AdvertDialog;
import com.melvifen.discout.utils.GameInstallTracker;
import com.melvifen.discout.utils.UserSession;

import cn.jzvd.JzvdMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The main shell and its popup advert. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Each tab shows its own fragment and hides the others; tabs 0 and 3 come back new, replacing the old. */
    @Test
    public void tabsSwitchFragments() {
        // The shell opens on the task tab, so that fragment is recorded as first[0] before any
        // click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.food_bar_trade, R.id.foot_bar_interest, R.id.foot_bar_im, R.id.foot_bar_home, R.id.main_footbar_user};
        Class<?>[] kinds = {TaskFragment.class, WelfareFragment.class, CombinationFragment.class, WebViewFragment.class, MyFragment.class};
        String[] titles = {"任务", "福利", "组合", "首页", "我的"};
        Fragment[] first = new Fragment[5];
        first[0] = shown(main);
        for (int round = 0; round < 2; round++) {
            // Tab 0 comes last, so each tab is entered from another one; round 0 records each
            // tab's fragment and round 1 compares against it.
            for (int i : new int[]{1, 2, 3, 4, 0}) {
                main.findViewById(tabs[i]).performClick();
                AppStart.runLooper(100);
                Fragment fragment = shown(main);
                assertEquals(kinds[i], fragment.getClass());
                assertEquals(titles[i], ((TextView) main.findViewById(R.id.textHeadTitle)).getText().toString());
                if (round == 0) {
                    // For tab 0 the fragment from start-up is kept, so round 1 checks that the
                    // task page differs from that one.
                    first[i] = i == 0 ? first[0] : fragment;
                } else if (i == 0 || i == 3) {
                    assertNotSame(first[i], fragment);
                } else {
                    assertSame(first[i], fragment);
                }
            }
        }
        // the replaced task and home pages are gone: one fragment per tab
        assertEquals(5, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fragment_container).count());
    }

    /** A version above the app's own opens the update dialog; for type 2, cancelling it closes the app. */
    @Test
    public void newerVersionOpensUpdateDialog() {
        JsonObject update = BackendServer.start().data().getAsJsonObject("update");
        try {
            // 1000 is above the app's version, so an update is offered; with the type unchanged,
            // the dialog has no cancel button and cancelling it leaves the activity running.
            update.addProperty("versionid", 1000);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Dialog dialog = updateDialog();
            assertEquals(update.get("content").getAsString(), ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
            assertNull(dialog.findViewById(R.id.versionchecklib_version_dialog_cancel));
            dialog.cancel();
            AppStart.runLooper(100);
            assertFalse(main.isFinishing());

            // Type 2 adds a cancel button whose click finishes the activity.
            update.addProperty("type", 2);
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            dialog = updateDialog();
            dialog.findViewById(R.id.versionchecklib_version_dialog_cancel).performClick();
            AppStart.runLooper(100);
            assertTrue(main.isFinishing());
        } finally {
            update.addProperty("versionid", 0);
            update.addProperty("type", 1);
        }
    }

    @Test
    public void unknownTokenExpiresTheSession() {
        User user = new User();
        user.id = "1001";
        UserSession.getInstance().setUser(user);
        // A token the server does not accept; launching the shell leads to the expiry toast, after
        // which the session holds an empty token and no user.
        UserSession.getInstance().setAccessToken("token-expired");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.showedToast("登录已过期请重新登录"));
        assertEquals("", UserSession.getInstance().getAccessToken());
        assertNull(UserSession.getInstance().getUser());
    }

    /** The popup advert reports its page, closes by its button and comes once a day. */
    @Test
    public void popupAdvertOncePerDay() {
        // Request counts are taken first because the recorded requests may already hold entries
        // from earlier launches; later checks compare against these.
        int asked = count("common/advert.api", "posid", "2");
        int logged = count("sysaccesslog/savedata.api", "page", "12");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The test waits until the dialog's view with id 333 exists; clicking that view closes the
        // dialog.
        waitFor(() -> advert() != null && advert().findViewById(333) != null);
        AdvertDialog advert = advert();
        assertTrue(advert.isShowing());
        // Showing the advert reports page 12 to the access log one more time.
        waitFor(() -> count("sysaccesslog/savedata.api", "page", "12") == logged + 1);
        advert.findViewById(333).performClick();
        assertFalse(advert.isShowing());

        // A second launch must neither show the advert nor request it again: across the whole test
        // there is still one AdvertDialog and only one more advert request.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppStart.runLooper(1500);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdvertDialog).count());
        assertEquals(asked + 1, count("common/advert.api", "posid", "2"));
    }

    /** An advert picture larger than the screen is fitted to it; closing a video advert stops the video. */
    @Test
    public void advertFitsTheScreenAndVideoStopsOnClose() {
        // The picture of adverts[1] is swapped for a 400x410 one and restored as soon as the
        // dialog shows.
        JsonObject popup = BackendServer.start().data().getAsJsonArray("adverts").get(1).getAsJsonObject();
        String picture = popup.get("fileurl").getAsString();
        MainActivity main;
        try {
            popup.addProperty("fileurl", "http://image.example/images/advert/popup-400x410.png");
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> advert() != null && advert().findViewById(222) != null);
        } finally {
            popup.addProperty("fileurl", picture);
        }
        ViewGroup.LayoutParams image = advert().findViewById(222).getLayoutParams();
        DisplayMetrics screen = main.getResources().getDisplayMetrics();
        // The message carries the actual size, so a failure shows how far the image overflowed.
        assertTrue(image.width + "x" + image.height, image.width <= screen.widthPixels && image.height <= screen.heightPixels);
        advert().findViewById(333).performClick();

        // Filetype 2 makes the dialog treat the URL as a video, which registers a current player
        // with JzvdMgr; the close click must clear it.
        AdvertBean video = new AdvertBean();
        video.setFiletype(2);
        video.setFileurl("http://image.example/video/popup.mp4");
        AdvertDialog dialog = new AdvertDialog(main, video);
        dialog.show();
        assertNotNull(JzvdMgr.getCurrentJzvd());
        dialog.findViewById(333).performClick();
        assertNull(JzvdMgr.getCurrentJzvd());
    }

    @Test
    public void installOfTrackedGameIsReported() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only com.example.farm is tracked, under game 201.
        GameInstallTracker.getInstance().trackInstall("201", "com.example.farm");
        boolean[] refreshed = new boolean[1];
        MainActivity.refreshListener = () -> refreshed[0] = true;
        int reports = count("userwap/download.api", "type", "2");
        try {
            // The unrelated package comes first and must add no report, as the count afterwards is
            // exactly one higher.
            main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
            main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.farm")));
            waitFor(() -> count("userwap/download.api", "type", "2") > reports);
        } finally {
            // The static listener is cleared even on failure, so it does not outlive this test.
            MainActivity.refreshListener = null;
        }
        assertTrue(refreshed[0]);
        List<Map<String, String>> sent = BackendServer.start().requests("userwap/download.api");
        assertEquals(reports + 1, count("userwap/download.api", "type", "2"));
        // The newest download report names the tracked game.
        assertEquals("201", sent.get(sent.size() - 1).get("gameid"));
    }

    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && f.isAdded() && !f.isHidden()) {
                // Fails if two container fragments are visible at once; if none is visible, the
                // check below fails.
                assertNull("one fragment shown", shown);
                shown = f;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    private static Dialog updateDialog() {
        // The update dialog is found by its tv_msg view among all shown dialogs, skipping any that
        // are already closed.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_msg) != null));
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_msg) != null).findFirst().get();
    }

    private static AdvertDialog advert() {
        // Returns the first AdvertDialog shown during this test, or null; it stays in the list
        // after it is closed.
        return (AdvertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdvertDialog).findFirst().orElse(null);
    }

    /** Runs the main looper until the condition holds (at most about 10 s), then checks it. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Up to 100 rounds of about 100 ms each; the check after the loop fails the test if time
        // runs out.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppStart.runLooper(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int count(String endpoint, String key, String value) {
        int n = 0;
        for (Map<String, String> p : BackendServer.start().requests(endpoint)) {
            // Requests that lack the key count as no match, since value.equals(null) is false.
            n += value.equals(p.get(key)) ? 1 : 0;
        }
        return n;
    }
}
