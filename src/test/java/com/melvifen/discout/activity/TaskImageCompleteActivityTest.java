/*
 * Tests TaskImageCompleteActivity resubmitting task 103, opened with type 1, which labels the
 * button "重新提交". The first test checks that each item is required in order. It then picks an image
 * through ACTION_PICK, checks that the image is halved before upload, and checks what the backend
 * receives in the submission. The second test adds items to the backend data and rebinds recycled
 * rows, to show that each row shows and keeps only its own item's input.
 */
package com.melvifen.discout.activity;

import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvifen.discout.AppStart;
import com.melvifen.discout.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Resubmitting a task with a picked screenshot and a typed account. */
@RunWith(RobolectricTestRunner.class)
public class TaskImageCompleteActivityTest {
    @Rule
    public final TaskJobs jobs = new TaskJobs();

    @Test
    public void eachItemIsRequiredThenPickedImageAndTextAreSubmitted() throws Exception {
        AppStart.login();
        TaskImageCompleteActivity submit = TaskJobs.open(TaskImageCompleteActivity.class, "103", 1);
        ShadowActivity shadow = shadowOf(submit);
        assertEquals("重新提交", text(submit, R.id.tv_complete));
        RecyclerView items = submit.findViewById(R.id.recycler);
        // Baseline count of submissions, so the test can prove that a refused submit sends
        // nothing.
        int sent = jobs.backend.requests("task/done.api").size();
        submit.findViewById(R.id.tv_complete).performClick();
        // The first item is an image with nothing picked yet, so submit stops there.
        assertEquals("请上传图片1", ShadowToast.getTextOfLatestToast());

        // A tap on the image row opens a chooser whose first entry is the gallery.
        items.getChildAt(0).findViewById(R.id.rl_image).performClick();
        TextView gallery = ShadowDialog.getLatestDialog().findViewById(R.id.tv_item_0);
        assertEquals("图片选择", gallery.getText().toString());
        gallery.performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File jpeg = new File(submit.getCacheDir(), "shot.jpg");
        // A 4000 × 3000 JPEG in the cache directory is returned as the picked file.
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "jpg", jpeg); // a camera photo
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));

        assertEquals("游戏昵称", text(items.getChildAt(1), R.id.tv_text_title));
        EditText account = items.getChildAt(1).findViewById(R.id.et_text);
        // Clears the account the row was prefilled with, so the required-text check fires.
        account.setText("");
        submit.findViewById(R.id.tv_complete).performClick();
        assertEquals("请填写游戏昵称", ShadowToast.getTextOfLatestToast());
        AppStart.runLooper(300);
        // After the refusal and 300 ms of looper time, no new submission has reached the backend.
        assertEquals(sent, jobs.backend.requests("task/done.api").size());

        account.setText("xiaoming2");
        submit.findViewById(R.id.tv_complete).performClick();
        AppStart.runLooper(2000);
        assertEquals("103", jobs.backend.lastTaskSubmission().get("taskid").getAsString());
        JsonArray done = jobs.backend.lastTaskSubmission().getAsJsonArray("items");
        assertEquals("shot.jpg", done.get(0).getAsJsonObject().get("filename").getAsString());
        byte[] image = java.util.Base64.getDecoder().decode(done.get(0).getAsJsonObject().get("image").getAsString());
        // The 4000-wide photo arrives 2000 wide, half its size.
        assertEquals(2000, ImageIO.read(new java.io.ByteArrayInputStream(image)).getWidth()); // decoded at half size
        assertEquals("xiaoming2", done.get(1).getAsJsonObject().get("account").getAsString());
        assertEquals("提交成功，预计3个工作日之内审核完成", ShadowToast.getTextOfLatestToast());
        // `RESULT_OK` is what tells the detail screen to close after a submission.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(submit.isFinishing());
    }

    @Test
    public void aRecycledItemShowsAndTakesOnlyItsOwnInput() {
        AppStart.login();
        // task 103 with a second image item and a second text item; only the first image is uploaded
        JsonObject data = jobs.backend.data();
        // Adds a second image item (10303) and a text item (10304) titled "QQ号" to task 103's
        // examples.
        data.getAsJsonArray("tasks").get(2).getAsJsonObject().getAsJsonArray("examples").addAll(new JsonParser().parse(
                "[{id: 10303, image: '/task/103-example3.png', account: ''}, {id: 10304, image: '', account: 'QQ号'}]").getAsJsonArray());
        // Gives the receive's first image item an uploaded image; the added image item has none.
        data.getAsJsonArray("receives").get(1).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().addProperty("image", "c2hvdA==");
        TaskImageCompleteActivity submit = TaskJobs.open(TaskImageCompleteActivity.class, "103", 1);
        RecyclerView items = submit.findViewById(R.id.recycler);
        RecyclerView.Adapter adapter = items.getAdapter();
        RecyclerView.ViewHolder imageRow = items.getChildViewHolder(items.getChildAt(0));
        RecyclerView.ViewHolder textRow = items.getChildViewHolder(items.getChildAt(1));
        // The first row shows the upload that the backend already holds.
        assertEquals(View.VISIBLE, imageRow.itemView.findViewById(R.id.iv_image).getVisibility());

        adapter.onBindViewHolder(imageRow, 2);
        // Item 2 has no upload, so the recycled row must hide the image it showed for item 0.
        assertEquals(View.GONE, imageRow.itemView.findViewById(R.id.iv_image).getVisibility());
        adapter.onBindViewHolder(textRow, 3);
        EditText account = textRow.itemView.findViewById(R.id.et_text);
        // The recycled text row shows item 3's title and an empty input, not item 1's account.
        assertEquals("QQ号 ", text(textRow.itemView, R.id.tv_text_title) + " " + account.getText());
        account.setText("12345");
        adapter.onBindViewHolder(textRow, 1);
        // Text typed while the row showed item 3 does not stay with item 1, which gets back its
        // own "xiaoming".
        assertEquals("游戏昵称 xiaoming", text(textRow.itemView, R.id.tv_text_title) + " " + account.getText());
    }
}
