/*
 * Opens the full-screen image activity with a screenshot URL and checks, in one test, that the
 * loaded picture fades in over its placeholder. It then checks that a held finger opens the save
 * question without closing the screen, and that a plain tap closes it. Last, it confirms a
 * long-press save and checks that task/mytask.jpg is written to external storage, a media scan for
 * that file is broadcast and 保存成功 is shown. The NoGallery shadow, installed through @Config for
 * the whole class, makes every MediaStore insertImage call return null.
 */
package com.melvifen.discout.activity;

import com.melvifen.discout.AppStart;
import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.melvifen.discout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The full-screen image; a tap closes it, a long press saves it after a confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FullImageViewActivityTest.NoGallery.class)
public class FullImageViewActivityTest {

    @Test
    public void showsClosesAndSaves() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, FullImageViewActivity.class)
                .putExtra("photoinfo", "http://image.example/images/game/201-1.png");
        Activity full = Robolectric.buildActivity(FullImageViewActivity.class, intent).setup().get();
        // Gives the image load a second to finish before the drawable is checked.
        AppStart.runLooper(1000);
        ImageView image = full.findViewById(R.id.iv_image);
        // The loaded picture fades in over the placeholder.
        assertTrue(image.getDrawable() instanceof TransitionDrawable);
        // A finger held on the picture asks to save it; lifting the finger leaves the question open.
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // One second of main-looper time is past the long-press timeout, so the long press fires
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs whatever the up event posted before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(full.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        // A plain tap, unlike the held finger above, finishes the activity.
        image.performClick();
        assertTrue(full.isFinishing());

        // performLongClick calls the long-click handling directly, with no touch timing involved.
        image.performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("保存图片到本地", text(confirm, R.id.dialog_message));
        confirm.findViewById(R.id.dialog_button).performClick();
        // Gives the download and the file write 1.5 s of looper time.
        AppStart.runLooper(1500);
        File saved = new File(Environment.getExternalStorageDirectory(), "task/mytask.jpg");
        assertTrue(saved.length() > 0);
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE + " file://" + saved, scan.getAction() + " " + scan.getDataString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** The host has no gallery (its image decoder fails on files): adding a picture file answers null, as a refusal. */
    @Implements(MediaStore.Images.Media.class)
    public static class NoGallery {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            // Returning null makes every gallery insert fail in this class's tests.
            return null;
        }
    }
}
