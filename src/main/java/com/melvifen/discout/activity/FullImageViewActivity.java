/*
 * Full-screen viewer for one image path: tapping closes it, and long-pressing offers to save it.
 * Saving spans threads. The confirm dialog starts a worker thread that fetches the bitmap through
 * Glide, the worker posts it to a handler, and the handler writes a JPEG to external storage and
 * registers it with the media store. Opening and closing both use the no-op animation, so the
 * screen appears and leaves without a transition.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melvifen.discout.R;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.ConfirmDialog;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.image.ImageLoader;
import com.melvifen.discout.utils.image.ImageLoaderProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用途：大图查看
 */
public class FullImageViewActivity extends SwipeBackActivity {


    private ImageView imageView;
    private String photoPath;
    private Context context;



    /**
     * Puts the path under "photoinfo", the key onCreate reads back.
     */
    public static void start(Activity activity, String photoPath) {
        Intent intent = new Intent(activity, FullImageViewActivity.class);
        intent.putExtra("photoinfo", photoPath);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }
    /**
     * Built during construction on the main thread, so myLooper is the main looper and saveBitmap
     * and the toast run on the UI thread. Message what 1 carries the bitmap; what 2 reports a
     * failed download.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    saveBitmap(context, bitmap);
                    break;
                case 2:
                    Toast.makeText(context, "下载图片出错", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_imageview);
        context = this;
        photoPath = getIntent().getStringExtra("photoinfo");
        imageView = findViewById(R.id.iv_image);

        // Shows ic_default_color as both the placeholder and the error image.
        ImageLoaderProvider.getInstance().displayImage(imageView, photoPath, new ImageLoader.ImageOptions(R.drawable.ic_default_color, R.drawable.ic_default_color));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                // Consumed, so releasing the press does not also click (and close the screen).
                return true;
            }
        });
    }

    /**
     * Glide's submit().get() blocks until the bitmap loads, so it runs on its own thread. Any
     * exception, a failed load included, becomes message 2.
     */
    private void downloadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(context).asBitmap().load(photoPath).submit().get();
                    Message message = new Message();
                    message.obj = bitmap;
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Overridden so every close, whether by tap, back key or after a save, uses the same no-op
     * animation as start.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }

    /**
     * 显示保存图片的对话框
     */
    public void showSaveDialog() {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setTitle("提示")
                .setMessage("保存图片到本地")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadImage();
                    }
                });
        Dialog confirmDialog = builder.create();
        // Not cancelable by back or by an outside touch, so the dialog closes only through its two
        // buttons.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * 保存图片并通知相册
     */
    public void saveBitmap(Context context, Bitmap bm) {
        // The folder and file name are fixed, so each save overwrites the previous mytask.jpg.
        File dir = new File(Environment.getExternalStorageDirectory(), "task");
        // The mkdir result is ignored. If the folder cannot be made, opening the stream throws
        // FileNotFoundException, an IOException, and the catch below reports the failure.
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdir();
        }
        File file = new File(dir, "mytask.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality. Try-with-resources closes the stream
            // whether or not compress succeeds.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("保存失败");
            return;
        }
        // Runs only once the file is written. The toast and finish happen only when insertImage
        // does not throw.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), "mytask.jpg", null);
            // The scan broadcast announces the written file itself, separately from the entry
            // insertImage adds to the media store.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
            ToastUtils.show("保存成功");
            finish();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
