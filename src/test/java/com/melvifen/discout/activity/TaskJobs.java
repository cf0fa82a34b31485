package com.melvifen.discout.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.fragment.MyFragment;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.utils.SessionManager;
import com.melvifen.discout.utils.UserSession;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Rule of the task job tests (J3-J7). The app's static hooks and the backend's data outlive a test in the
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

    /** The session of user 1001, as a finished login leaves it. */
    public static void login() {
        User user = new User();
        user.id = "1001";
        UserSession.getInstance().setUser(user);
        UserSession.getInstance().setAccessToken("token-1001");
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

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Runs the main looper until done holds, at most 20 s. */
    public static void runUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            runLooper(100);
        }
    }

    /** Runs the main looper for about ms milliseconds of real time, so server answers arrive. */
    public static void runLooper(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
