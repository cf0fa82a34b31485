package com.melvifen.discout.activity;

import static com.melvifen.discout.AppStart.runLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.fragment.MyFragment;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.utils.SessionManager;
import com.melvifen.discout.utils.UserSession;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Rule of the task job tests. The app's static hooks and the backend's data outlive a test in the
 * sandbox: each test starts signed out with no hooks, and the backend gets its data back after it.
 */
public class TaskJobs extends ExternalResource {
    public final BackendServer backend = BackendServer.start();
    private JsonObject saved;

    @Override
    protected void before() {
        saved = backend.data().deepCopy();
        UserSession.getInstance().setUser(null);
        UserSession.getInstance().setAccessToken("");
        SessionManager.getInstance().setLoginListener(null);
        TaskFragment.refreshCallback = null;
        MyTaskActivity.taskRefresher = null;
        MainActivity.refreshListener = null;
        MyFragment.refreshCallback = null;
    }

    @Override
    protected void after() {
        runLooper(300);
        JsonObject data = backend.data();
        new ArrayList<>(data.keySet()).forEach(data::remove);
        saved.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
    }

    /** Starts the screen with the extras "taskid" and "type" and lets its first answers arrive. */
    public static <T extends Activity> T open(Class<T> screen, String taskId, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("taskid", taskId).putExtra("type", type);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        runLooper(1500);
        return activity;
    }

    /** The screen the activity opened last, as "Name taskid/type", or null. */
    public static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName().replaceFirst(".*\\.", "") + " "
                + next.getStringExtra("taskid") + "/" + next.getIntExtra("type", -1);
    }

    /** Runs the main looper until done holds, at most 20 s. */
    public static void runUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            runLooper(100);
        }
    }
}
