/*
 * Lets the user complete a task by filling each of its items with either typed account text or a
 * screenshot, then posts the whole task result as JSON. The task id and type come from the
 * launching intent, and loadTask fetches the task's items. setupList then shows the items in a
 * list: a click either stores typed text or records the item's position and opens the image
 * picker. onActivityResult decodes the picked image, and saveBitmapToItem stores it as Base64 on
 * the recorded item, so itemIndex must be set before the picker opens. submit checks every item,
 * adds device fields, posts the result and, on success, refreshes other screens and finishes.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.network.http.RequestFactory;
import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.TaskExampleAdapter;
import com.melvifen.discout.callback.ItemSelectListener;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.callback2.ProgressDialogCallback;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.task.TaskResult;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.ActionSheetHelper;
import com.melvifen.discout.utils.Base64Utils;
import com.melvifen.discout.utils.DeviceInfo;
import com.melvifen.discout.utils.DeviceUtils;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TaskImageCompleteActivity extends SwipeBackActivity {

    /**
     * Holds this activity so anonymous listeners, lambdas and callbacks can pass it as their
     * context.
     */
    private Activity activity;

    @BindView(R.id.rl_back)
    RelativeLayout rl_back;
    @BindView(R.id.textHeadTitle)
    TextView top_title;
    @BindView(R.id.tv_complete)
    TextView tv_complete;
    @BindView(R.id.tv_authinfo)
    TextView tv_authinfo;
    @BindView(R.id.tv_to_detail)
    TextView tv_to_detail;
    @BindView(R.id.ll_authinfo)
    LinearLayout ll_authinfo;
    @BindView(R.id.recycler)
    RecyclerView recycler_steps;
    /**
     * List adapter for the task items; the instance made in onCreate is replaced by a fresh one in
     * setupList once the task has loaded.
     */
    private TaskExampleAdapter stepAdapter;

    /**
     * The server's task result, null until loadTask succeeds; list callbacks and image results
     * edit its items in place, and submit serializes the whole object.
     */
    private TaskResult taskResult;
    /**
     * Intent extra "type", 0 when absent; the value 1 shows the detail link and relabels the
     * submit button.
     */
    private int taskType;
    /**
     * Position of the item that the next picked image belongs to; the list click handler sets it
     * just before showImagePicker.
     */
    private int itemIndex;
    /**
     * Passed to the picker as its preselection and replaced by the picker's result list; it is
     * cleared before each pick so no earlier image comes preselected.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Intent extra "taskid", used for the load request and the detail link.
     */
    private String taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_image_complete);

        ButterKnife.bind(this);
        activity = this;

        top_title.setText("提交任务");

        // Starts an asynchronous request; the list and buttons are wired only in its success
        // callback.
        loadTask();

        stepAdapter = new TaskExampleAdapter();

    }

    public void showImagePicker() {
        // A which of 0 opens the gallery (with a camera tile, since isCamera is true); any other
        // value opens the camera directly. Both ask for exactly one image, uncropped and
        // uncompressed, under different request codes that onActivityResult treats alike.
        ActionSheetHelper.getInstance().show(activity, "图片选择", "拍一张", new ActionSheetHelper.SheetItemListener() {
            @Override
            public void onItemClick(int which) {
                selectedMedia.clear();
                if (which == 0) {
                    PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .theme(R.style.picture_white_style)
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .selectionMode(PictureConfig.SINGLE)
                            .previewImage(true)
                            .isCamera(true)
                            .enableCrop(false)
                            .compress(false)
                            .glideOverride(160, 160)
                            .withAspectRatio(16, 9)
                            .freeStyleCropEnabled(true)
                            .showCropFrame(false)
                            .showCropGrid(false)
                            .previewEggs(false)
                            .minimumCompressSize(100) // 小于100kb的图片不压缩
                            .rotateEnabled(true)
                            .selectionMedia(selectedMedia)
                            .scaleEnabled(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                } else {
                    PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofImage())
                            .theme(R.style.picture_white_style)
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .selectionMode(PictureConfig.SINGLE)
                            .previewImage(true)
                            .isCamera(true)
                            .enableCrop(false)
                            .compress(false)
                            .glideOverride(160, 160)
                            .withAspectRatio(16, 9)
                            .freeStyleCropEnabled(true)
                            .showCropFrame(false)
                            .showCropGrid(false)
                            .previewEggs(false)
                            .minimumCompressSize(100) // 小于100kb的图片不压缩
                            .rotateEnabled(true)
                            .scaleEnabled(true)
                            .selectionMedia(selectedMedia)
                            .forResult(PictureConfig.REQUEST_CAMERA);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns another result code and leaves every item unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                case PictureConfig.REQUEST_CAMERA:
                    // Single selection mode, so the first entry is the chosen image.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectedMedia.get(0);
                    // 获取到图片: decoded at a power-of-two fraction of its size while its shorter
                    // side stays at least 1080 px, e.g. a 4000 x 3000 camera photo at 2000 x 1500.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the image's width and height into options and
                    // returns no bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(media.getPath(), options);
                    // Cleared so that the second decode produces pixels; the sample size starts at
                    // 1 (full size) before the loop doubles it.
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 1080) options.inSampleSize *= 2;
                    // Decodes with the chosen sample size; a file that can't be decoded yields
                    // null, which saveBitmapToItem ignores.
                    Bitmap bitmap = BitmapFactory.decodeFile(media.getPath(), options);

                    // Stores the image on the item at itemIndex, the one the user clicked before
                    // picking.
                    saveBitmapToItem(bitmap, media.getPath());

                    break;

            }
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 80, stores it as Base64 on the item at itemIndex
     * with the file's base name, and returns the Base64 text. Returns null and changes nothing
     * when bitmap is null.
     */
    private String saveBitmapToItem(Bitmap bitmap, String path) {
        // Stays null, which is the return value, when there is no bitmap.
        String fillText = null;
        ByteArrayOutputStream baos = null;
        try {
            if (null != bitmap) {
                baos = new ByteArrayOutputStream();
                // Always written as JPEG at quality 80, whatever the picked file's format, so the
                // stored data and the kept file name may disagree in type.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes.
                baos.close();
                byte[] bits = baos.toByteArray();
                fillText = Base64Utils.encode(bits);

                // Overwrites any image stored earlier for the same item.
                taskResult.getItems().get(itemIndex).setImage(fillText);
                try {
                    // Keeps the part after the last slash, e.g. "/sdcard/DCIM/a.jpg" becomes
                    // "a.jpg"; with no slash, lastIndexOf gives -1 and the whole path is kept.
                    path = path.substring(path.lastIndexOf("/")+1);
                } catch (Exception e) {}
                taskResult.getItems().get(itemIndex).setFilename(path);

                // Redraws the list so the item shows its new image.
                stepAdapter.notifyDataSetChanged();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Repeats the flush and close for the exception path; for a byte array stream these
            // calls have no effect.
            if (null != baos) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fillText;
    }

    private void loadTask() {
        taskId = getIntent().getStringExtra("taskid");
        // Defaults to 0 when the extra is missing.
        taskType = getIntent().getIntExtra("type", 0);

        // The callbacks run after the request finishes, by which time onCreate has returned.
        DiscountApi.getTaskResult(this, taskId, new BaseCallback<OKResponse<TaskResult>>() {
            @Override
            public void onError(ApiCall<OKResponse<TaskResult>> call) {
                ToastUtils.show("请求失败");
                // A failed load closes the screen, as there is nothing to fill in.
                finish();
            }

            @Override
            public void onSuccess(ApiCall<OKResponse<TaskResult>> call) {
                OKResponse<TaskResult> ret = call.body();
                taskResult = ret.data;
                // A task with a null or empty item list can't be completed, so the screen closes
                // instead of showing an empty list.
                if (taskResult.getItems() == null || taskResult.getItems().size() == 0) {
                    ToastUtils.show("请求无效");
                    finish();
                } else {
                    setupList();
                }
            }
        });


    }

    private void setupList() {
        // Replaces the placeholder adapter from onCreate; later calls to notifyDataSetChanged go
        // to this instance.
        stepAdapter = new TaskExampleAdapter();
        recycler_steps.setLayoutManager(new LinearLayoutManager(activity));
        recycler_steps.setAdapter(stepAdapter);
        // The click handler below edits taskResult's items by list position, which relies on the
        // adapter keeping the items in this order.
        stepAdapter.appendItems(taskResult.getItems());

        // The auth info block is shown only when the text is non-empty.
        if (!TextUtils.isEmpty(taskResult.getAuthinfo())) {
            tv_authinfo.setText(taskResult.getAuthinfo());
            ll_authinfo.setVisibility(View.VISIBLE);
        } else {
            ll_authinfo.setVisibility(View.GONE);
        }

        // Click handlers are attached only here, after a successful load, so submit and the picker
        // never run while taskResult is still null.
        rl_back.setOnClickListener((view) -> finish());
        tv_complete.setOnClickListener((view) -> {
            submit();
        });
        stepAdapter.setItemClickListener(new ItemSelectListener<String, TaskExampleAdapter.ExampleViewHolder>() {
            @Override
            public void onItemSelected(int position, String item, int type, TaskExampleAdapter.ExampleViewHolder holder) {
                super.onItemSelected(position, item, type, holder);
                // Type 0 reports typed account text for the item; any other type means the item
                // wants an image.
                if (type == 0) {
                    taskResult.getItems().get(position).setAccount(item);
                } else {
                    // Must be set before the picker opens, since the image result only carries the
                    // file, not the item it belongs to.
                    itemIndex = position;
                    showImagePicker();
                }
            }
        });
        // For type 1 the button reads "重新提交" and an extra link opens the task's image screen.
        if (taskType == 1) {
            tv_to_detail.setVisibility(View.VISIBLE);
            tv_complete.setText("重新提交");
            tv_to_detail.setOnClickListener((view) -> {
                Navigator.openTaskImageForResult(activity, taskId);
            });
        }
    }

    public void submit() {
        // Items with an empty example account are screenshot items that need an image; all others
        // need account text. The loop stops at the first gap and shows a 1-based item number, e.g.
        // a missing image at i = 0 shows "请上传图片1".
        for (int i = 0; i < taskResult.getItems().size(); i ++) {
            TaskResult.ItemsBean item = taskResult.getItems().get(i);
            if (TextUtils.isEmpty(item.getExampleaccount())) {
                // 截图
                if (TextUtils.isEmpty(item.getImage())) {
                    ToastUtils.show("请上传图片"+(i+1));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(item.getAccount())) {
                    ToastUtils.show("请填写"+item.getExampleaccount());
                    return;
                }
            }
        }
        // Device fields are set on the same object that is serialized below, so they go out with
        // the items.
        taskResult.setDevicebrand(android.os.Build.BRAND);
        taskResult.setDevicemodel(android.os.Build.MODEL);
        taskResult.setDeviceversion(android.os.Build.VERSION.RELEASE);
        taskResult.setPlatform("1");
        taskResult.setDeviceno(DeviceUtils.getDeviceId(activity));
        taskResult.setMac(DeviceInfo.getMacAddress());

        // The JSON carries every item, including each Base64 image, in one request body.
        String json = new Gson().toJson(taskResult);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, json);

        // ProgressDialogCallback is built with this activity as its context.
        RequestFactory.<OKResponse>post("https://api.discount.example/discount/task/done.api")
                .body(requestBody)
                .execute(new ProgressDialogCallback<OKResponse>(activity) {
                    @Override
                    public void onError(ApiCall<OKResponse> call) {
                        // The base callback's own error handling runs before the toast.
                        super.onError(call);
                        ToastUtils.show("请求失败");
                    }

                    @Override
                    public void onSuccess(ApiCall<OKResponse> call) {
                        OKResponse ret = call.body();
                        // Compared case-insensitively, so "SUCCESS" also counts.
                        if (ret.resultCode.equalsIgnoreCase("success")) {
                            ToastUtils.show(activity, "提交成功，预计3个工作日之内审核完成");

                            // Tells the caller that started this screen for a result that the task
                            // was submitted.
                            setResult(RESULT_OK);
                            // Static refresh hooks of other screens are called only if they are
                            // set.
                            if (MyTaskActivity.taskRefresher != null) {
                                MyTaskActivity.taskRefresher.execute();
                            }
                            if (TaskFragment.refreshCallback != null) {
                                TaskFragment.refreshCallback.execute();
                            }
                            finish();
                        } else {
                            // Otherwise the server's message is shown and the screen stays open
                            // for another try.
                            ToastUtils.show(ret.resultMsg);
                        }
                    }
                });

    }
}
