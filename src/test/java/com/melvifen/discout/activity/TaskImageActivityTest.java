/*
 * Tests TaskImageActivity, the screenshot-task detail, opened with `TaskJobs.open` against a
 * backend whose data each test may change in place first. The cases cover taking a task before
 * login, taking when the task is full, cancelling, expiry by countdown, the video thumbnail,
 * submitting a taken task and recycling the step cards. Take and cancel are observed through two
 * static hooks, `TaskFragment.refreshCallback` and `MyTaskActivity.taskRefresher`. The
 * `VideoFrames` shadow replaces frame extraction so the test can see which thread asked for the
 * frame.
 */
package com.melvifen.discout.activity;

import static com.melvifen.discout.activity.TaskJobs.open;
import static com.melvifen.discout.activity.TaskJobs.opened;
import static com.melvifen.discout.AppStart.runLooper;
import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.melvifen.discout.AppStart;
import com.melvifen.discout.R;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.utils.SessionManager;
import com.melvifen.discout.view.MyVideo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The screenshot-task detail. */
@RunWith(RobolectricTestRunner.class)
public class TaskImageActivityTest {
    @Rule
    public final TaskJobs jobs = new TaskJobs();

    @Test
    public void takeWithoutLoginOpensLoginAndReloadsOnceAfterIt() {
        // No login is done, so taking the task must send the user to log in.
        TaskImageActivity detail = open(TaskImageActivity.class, "102", 0);
        detail.findViewById(R.id.rl_get_task).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginMainActivity null/-1", opened(detail));
        // Notes how many detail loads there have been, so exactly one reload after login can be
        // checked.
        int loads = jobs.backend.requests("task/detail.api").size();

        Intent bind = new Intent(RuntimeEnvironment.getApplication(), LoginBindActivity.class)
                .putExtra("phone", "13800000001").putExtra("register", "true");
        LoginBindActivity login = Robolectric.buildActivity(LoginBindActivity.class, bind).setup().get();
        login.findViewById(R.id.get_verificationcode_btn).performClick();
        runLooper(1000);
        ((EditText) login.findViewById(R.id.user_verificationcode_edit)).setText(jobs.backend.lastVerifyCode("13800000001"));
        login.findViewById(R.id.confirm_btn).performClick();
        runLooper(1500);
        // Exactly one more detail load shows that the login listener reloaded once.
        assertEquals(loads + 1, jobs.backend.requests("task/detail.api").size());
        // The listener is cleared after it fires, so a later login does not reload this detail
        // again.
        assertNull(SessionManager.getInstance().getLoginListener());
        assertEquals("提交任务", text(detail, R.id.tv_get_task));
    }

    @Test
    public void takeRefusedWhenFullThenTakeAndCancelRefreshTheLists() {
        AppStart.login();
        // Slot 0 counts refreshes of the task list, slot 1 refreshes of "my tasks".
        int[] refreshed = new int[2];
        TaskFragment.refreshCallback = () -> refreshed[0]++;
        MyTaskActivity.taskRefresher = () -> refreshed[1]++;
        TaskImageActivity detail = open(TaskImageActivity.class, "106", 0);
        JsonObject task = jobs.backend.data().getAsJsonArray("tasks").get(5).getAsJsonObject();
        // A `donecount` of 30 makes the task full, so the backend refuses the take.
        task.addProperty("donecount", 30);
        detail.findViewById(R.id.rl_get_task).performClick();
        runLooper(1500);
        assertEquals("任务已被领完", ShadowToast.getTextOfLatestToast());
        assertEquals("申请任务", text(detail, R.id.tv_get_task));
        // A refused take refreshes neither list.
        assertEquals("0 0", refreshed[0] + " " + refreshed[1]);

        // With `donecount` back at 0 the take succeeds; each successful take or cancel then adds
        // one to both counters.
        task.addProperty("donecount", 0);
        detail.findViewById(R.id.rl_get_task).performClick();
        runLooper(1500);
        assertEquals("提交任务", text(detail, R.id.tv_get_task));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("1 1", refreshed[0] + " " + refreshed[1]);

        detail.findViewById(R.id.tv_cancel).performClick();
        runLooper(1500);
        assertEquals("已放弃任务", ShadowToast.getTextOfLatestToast());
        assertEquals("申请任务", text(detail, R.id.tv_get_task));
        assertEquals("2 2", refreshed[0] + " " + refreshed[1]);
    }

    @Test
    public void countdownReachingZeroExpiresTheTask() {
        AppStart.login();
        // task 102 allows 60 minutes: one is left
        jobs.backend.data().getAsJsonArray("receives").get(0).getAsJsonObject().addProperty("receiveTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - 59 * 60_000L)));
        TaskImageActivity detail = open(TaskImageActivity.class, "102", 0);
        assertEquals("提交任务", text(detail, R.id.tv_get_task));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.time_git).getVisibility());

        // Sixty-one seconds of fake time runs the countdown past the remaining minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("任务已过期", text(detail, R.id.tv_get_task));
        // An expired task can no longer be taken or submitted from this button.
        assertFalse(detail.findViewById(R.id.rl_get_task).isClickable());
    }

    /** The video's first frame is fetched off the main thread (it downloads), then shown as the thumbnail. */
    @Test
    @Config(shadows = TaskImageActivityTest.VideoFrames.class)
    public void videoThumbnailIsFetchedOffTheMainThread() {
        TaskImageActivity detail = open(TaskImageActivity.class, "103", 0);
        ImageView thumb = ((MyVideo) detail.findViewById(R.id.jz_video)).thumbImageView;
        // Polls until the thumbnail holds a bitmap, since the frame arrives from a background
        // thread.
        TaskJobs.runUntil(() -> thumb.getDrawable() instanceof BitmapDrawable);
        // A width of 16 shows that the shadow's frame was used; "[false]" shows one call, made off
        // the main thread.
        assertEquals("16 [false]", ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() + " " + VideoFrames.onMainThread);
    }

    @Implements(MediaMetadataRetriever.class)
    public static class VideoFrames extends ShadowMediaMetadataRetriever {
        /**
         * Static and appended on every call, so it lists each call's thread check in order.
         */
        static final List<Boolean> onMainThread = new ArrayList<>();

        @Implementation
        protected Bitmap getFrameAtTime() {
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            // A 16 × 9 bitmap stands in for the video's frame, so no download or decoding happens.
            return Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        }
    }

    @Test
    public void submitOfATakenTaskOpensTheFirstSubmissionAndItsResultClosesTheDetail() {
        AppStart.login();
        TaskImageActivity taken = open(TaskImageActivity.class, "102", 0);
        // Task 102 is already taken by this user, so the button opens the submission screen for a
        // result.
        taken.findViewById(R.id.rl_get_task).performClick();
        Intent submit = shadowOf(taken).getNextStartedActivityForResult().intent;
        assertEquals(TaskImageCompleteActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(0, submit.getIntExtra("type", -1));
        // A successful submission result closes the detail.
        shadowOf(taken).receiveResult(submit, Activity.RESULT_OK, null);
        assertTrue(taken.isFinishing());
    }

    @Test
    public void aStepCardRecycledForAStepWithImagesShowsThem() {
        TaskImageActivity detail = open(TaskImageActivity.class, "102", 0);
        RecyclerView steps = detail.findViewById(R.id.recycler_steps);
        // every step is laid out, not only those that fit the screen's first view
        assertEquals(steps.getAdapter().getItemCount(), steps.getChildCount());
        RecyclerView.ViewHolder card = steps.getChildViewHolder(steps.getChildAt(0));
        // Step 1 has no images, so rebinding must hide the image list left by step 0.
        steps.getAdapter().onBindViewHolder(card, 1);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.rv_steps_images).getVisibility());
        // Binding step 0 again shows its images, so each bind sets the visibility and does not
        // keep the last one.
        steps.getAdapter().onBindViewHolder(card, 0);
        assertEquals("步骤1 打开活动页", text(card.itemView, R.id.tv_steps) + " " + text(card.itemView, R.id.tv_title));
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.rv_steps_images).getVisibility());
    }
}
