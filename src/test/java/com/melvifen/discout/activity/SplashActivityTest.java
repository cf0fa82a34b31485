/*
 * Drives SplashActivity through Robolectric in four start-up cases: refused permissions, a cached
 * advert with its countdown and page, an advert limited to once a day, and leaving by back. The
 * tests share three things that carry over between calls: the permissions granted to the
 * application, the advert that MainActivity stores in ObjectPrefs under "advert:splash", and the
 * request log of BackendServer. `cacheSplashAdvert` must run before a splash is built for that
 * splash to find an advert. `answerPrompt` plays the system's permission screen, `idle` moves the
 * main looper's fake clock forward, and `pageViews` counts the page-view requests logged by the
 * backend.
 */
package com.melvifen.discout.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.R;
import com.melvifen.discout.utils.ObjectPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/** The start-up gate and the splash advert. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The phone and storage permissions that let the splash go on; any other permission it asks
     * for can stay refused.
     */
    private static final String[] PHONE_STORAGE = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void refusedPermissionsKeepTheDialogUntilPhoneAndStorageAreGranted() {
        // `setup()` runs create, start and resume, which is where the splash starts the permission
        // prompt that `answerPrompt` then reads.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Grants nothing, so each asked permission comes back denied and the refusal dialog shows.
        answerPrompt(splash, new String[0]);
        // Drops the prompt intent, so the next started activity can only be one that the dialog
        // opens.
        shadow.clearNextStartedActivities();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        TextView settings = dialog.findViewById(R.id.dialog_button_1);
        assertEquals("设置", settings.getText().toString());
        settings.performClick();
        Intent appSettings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:" + splash.getPackageName(), appSettings.getDataString());
        // Three seconds is more than the 2 s wait before main, so staying on the dialog proves
        // that a refusal blocks the way on.
        idle(3000);
        assertTrue(dialog.isShowing());
        assertNull(shadow.getNextStartedActivity());

        // "确定" asks again; location refused alone does not hold the user back.
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
        // Reads the new prompt that "确定" started and grants only phone and storage.
        answerPrompt(splash, PHONE_STORAGE);
        idle(2100);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** The advert's page comes back for result 801 and the splash goes on to main. */
    @Test
    public void cachedAdvertCountsDownAndItsPageLeadsToMain() throws Exception {
        cacheSplashAdvert();
        // Counts page "11" views before the splash, so exactly one new log can be checked.
        int logged = pageViews("11");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Runs the tasks posted at the current fake time, which sets the countdown's first value.
        shadowOf(Looper.getMainLooper()).idle();
        TextView countdown = splash.findViewById(R.id.countdown_view);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown reads like "3s", so stripping "s" leaves the seconds, for example 3.
        int seconds = Integer.parseInt(countdown.getText().toString().replace("s", ""));
        assertTrue(seconds > 0 && seconds <= 3);
        idle(1000);
        assertEquals((seconds - 1) + "s", countdown.getText().toString());
        // The view log is sent off the main thread, so this waits in real time, up to 100 × 50 ms
        // = 5 s, for the count to rise.
        for (int i = 0; i < 100 && pageViews("11") == logged; i++) {
            Thread.sleep(50);
        }
        assertEquals(logged + 1, pageViews("11"));

        splash.findViewById(R.id.splash_image_view).performClick();
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(801, page.requestCode);
        assertEquals("http://api.example/discount/page/activity.html", page.intent.getStringExtra("url"));
        // Clears the started activities so that the later null check covers only what happens
        // while the advert page is open.
        shadow.clearNextStartedActivities();
        // Four seconds passes any countdown of at most 3 s, yet main must not open while the page
        // is waiting for its result.
        idle(4000);
        assertNull(shadow.getNextStartedActivity());

        shadow.receiveResult(page.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /** An advert of showfreq 2 shows on the day's first splash only; the next one opens main after 2 s. */
    @Test
    public void onceADayAdvertShowsOnFirstSplashOnly() throws Exception {
        // The advert is changed in place in the shared backend data; the `finally` block puts back
        // `showfreq` 1 even if caching fails, so other tests see the default.
        JsonObject advert = BackendServer.start().data().getAsJsonArray("adverts").get(0).getAsJsonObject();
        try {
            advert.addProperty("showfreq", 2);
            cacheSplashAdvert();
        } finally {
            advert.addProperty("showfreq", 1);
        }
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.countdown_view).getVisibility());
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The second splash the same day gets no advert and takes the plain 2 s path to main.
        assertEquals(View.GONE, second.findViewById(R.id.countdown_view).getVisibility());
        shadowOf(first).clearNextStartedActivities();
        idle(2100);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // The first splash is still in its advert countdown of up to 3 s, so it has not opened
        // main at 2.1 s.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    /** Back during the no-advert wait or the advert's countdown leaves the splash: main does not open afterwards. */
    @Test
    public void backDuringTheWaitOpensNoMainLater() throws Exception {
        // Granting first keeps the permission dialog away, so each splash goes straight to its
        // wait.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STORAGE);
        // No advert is cached yet in this test, so this splash takes the plain wait.
        SplashActivity plain = leaveByBack(Robolectric.buildActivity(SplashActivity.class).setup());
        cacheSplashAdvert();
        SplashActivity advert = leaveByBack(Robolectric.buildActivity(SplashActivity.class).setup());
        assertEquals(View.VISIBLE, advert.findViewById(R.id.countdown_view).getVisibility());
        // Four seconds is past both the plain wait and the advert countdown.
        idle(4000);
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertNull(shadowOf(advert).getNextStartedActivity());
    }

    /**
     * Presses back, then takes the activity through pause, stop and destroy, as happens after it
     * finishes.
     */
    private static SplashActivity leaveByBack(ActivityController<SplashActivity> splash) {
        splash.get().onBackPressed();
        return splash.pause().stop().destroy().get();
    }

    /** Grants the permissions and lets MainActivity fetch the next splash advert (posid 1) into the cache. */
    private static void cacheSplashAdvert() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STORAGE);
        // Setting up MainActivity starts the fetch of the next splash advert.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls at most 200 times, each pass moving the fake clock 50 ms and sleeping 20 ms for
        // the network thread; it stops early once the advert is cached and does not fail if none
        // arrives.
        for (int i = 0; i < 200 && ObjectPrefs.getInstance().getObject("advert:splash") == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
    }

    /** Answers the permission prompt just started, as the system's permission screen does, granting only the given permissions. */
    private static void answerPrompt(SplashActivity splash, String[] granted) {
        ShadowActivity shadow = shadowOf(splash);
        // Uses peek so that the prompt intent is read and not taken from the queue.
        Intent prompt = shadow.peekNextStartedActivity();
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        // Grants on the application as well, so permission checks agree with the results sent
        // back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        int[] results = new int[asked.length];
        for (int i = 0; i < results.length; i++) {
            // One result per asked permission: asked {phone, read, write, location} with
            // PHONE_STORAGE granted gives granted, granted, granted, denied.
            results[i] = Arrays.asList(granted).contains(asked[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // These extras carry the names and results of a permission request back to the activity.
        shadow.receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static int pageViews(String page) {
        int n = 0;
        // Each entry holds the parameters of one logged request to the access-log API.
        for (java.util.Map<String, String> p : BackendServer.start().requests("sysaccesslog/savedata.api")) {
            n += page.equals(p.get("page")) ? 1 : 0;
        }
        return n;
    }

    private static void idle(long ms) {
        // Runs every main-looper task that falls due within the given span of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
