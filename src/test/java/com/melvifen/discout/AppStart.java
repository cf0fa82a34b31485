package com.melvifen.discout;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.discout.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: does the host's part under Robolectric and no more. HostAppContext has started the
 * backend stand-in; this starts SplashActivity, answers its permission prompt as a user who grants,
 * lets the main looper run past the splash into MainActivity and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void start() {
        Activity main = startApp();
        StringBuilder texts = new StringBuilder();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Screen " + main.getClass().getSimpleName() + ":" + texts);
    }

    /** Starts the app as the launcher does and returns the main screen once the splash has gone. */
    public static Activity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest prompt = shadow.getLastRequestedPermission();
        if (prompt != null) {
            // The user grants everything at the system's permission screen, which answers the request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompt.requestedPermissions);
            int[] results = new int[prompt.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", prompt.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            runLooper(100);
            next = shadow.getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        runLooper(2000);
        return main;
    }

    /** Logs in user 1001 of the backend stand-in's data, as a finished login leaves the session. */
    public static void login() {
        com.melvifen.discout.model.user.User user = new com.melvifen.discout.model.user.User();
        user.id = "1001";
        com.melvifen.discout.utils.UserSession.getInstance().setUser(user);
        com.melvifen.discout.utils.UserSession.getInstance().setAccessToken("token-1001");
    }

    /** Runs the main looper for about ms milliseconds of real time, so server answers arrive. */
    public static void runLooper(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    public static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
