/*
 * Builds and offers a share poster. onCreate reads the current user and the views, then composes a
 * bitmap from a bundled asset, a QR code of the configured image domain and, when present, the
 * user's code, and shows it. The composed bitmap is kept in shareBitmap so the save button can
 * write it to external storage and register it with the gallery. The link button copies the same
 * domain string to the clipboard. generateShareImage needs context, user and qrImageView set
 * first.
 */
package com.melvifen.discout.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvifen.discout.R;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.QrCodeUtils;
import com.melvifen.discout.utils.SysConfigManager;
import com.melvifen.discout.utils.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareAppActivity extends SwipeBackActivity {

    private Context context;

    private User user;
    private TextView shareUrlView, saveImageView;
    private ImageView qrImageView;
    private RelativeLayout backLayout;
    private Bitmap shareBitmap;

    /**
     * Decodes a bundled asset by file name; an IOException is printed and null is returned, and
     * decodeStream also yields null for data it cannot decode.
     */
    private Bitmap loadAsset(String name) {
        AssetManager am = context.getResources().getAssets();
        Bitmap sourceBitmap = null;
        try {
            InputStream is = am.open(name);
            sourceBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sourceBitmap;
    }

    /**
     * The poster takes the asset's width, height and config, so the fixed QR position and text
     * baseline below are in the asset's own pixels and assume its size.
     */
    private void generateShareImage() {
        Bitmap qrCode = QrCodeUtils.createQrCode(SysConfigManager.getInstance().getImageDomain(), 550, 550);

        Bitmap sourceBitmap = loadAsset("icon_share_app.png");
        Bitmap shareImage = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig()); //建立一个空的BItMap
        Canvas canvas = new Canvas(shareImage);//初始化画布绘制的图像到icon上

        canvas.drawBitmap(sourceBitmap, new Matrix(), null);
        // The 550x550 QR code has its top-left corner at (342, 1145), so it covers x 342 to 892
        // and y 1145 to 1695, above the text baseline at 1800.
        canvas.drawBitmap(qrCode, 342, 1145, null);
        if (user != null && !TextUtils.isEmpty(user.userCode)) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(60);
            float textWidth = paint.measureText("邀请码 : " + user.userCode);
            // Centers the text horizontally: an asset 1080 wide with text measuring 400 gives x =
            // (1080 - 400) / 2 = 340.
            int x = (int) ((sourceBitmap.getWidth() - textWidth) / 2);
            canvas.drawText("邀请码 : " + user.userCode, x, 1800, paint);
        }
        shareBitmap = shareImage;
        qrImageView.setImageBitmap(shareImage);
    }

    /**
     * Static, so it needs only a Context; it replaces the primary clip and then always shows the
     * toast.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("jzqcopy", text);
        //复制对象
        clipboard.setPrimaryClip(clip);
        //弹出提示
        Toast.makeText(context, "链接已复制，请浏览器打开", Toast.LENGTH_SHORT).show();
    }

    /** Returns false when the file could not be written or added, so no success is shown. */
    public boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        // The fixed name means each save overwrites the previous poster in the "code" folder of
        // external storage.
        String fileName = "myshare_1.jpg";
        File galleryPath = new File(Environment.getExternalStorageDirectory(), "code");

        // mkdir's result is not checked; if the folder is still missing, opening the stream throws
        // FileNotFoundException, which is an IOException, so the method returns false.
        if (!galleryPath.exists()) {
            galleryPath.mkdir();
        }
        File file = new File(galleryPath, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // 把文件插入到系统图库
        try {
            // insertImage copies the file into the media store; a FileNotFoundException here also
            // returns false, even though the JPEG was already written.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.parse("file://" + file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);

        // context must be assigned before generateShareImage, because loadAsset reads it.
        this.context = this;
        user = UserSession.getInstance().getUser();

        shareUrlView = findViewById(R.id.tv_share_url);
        saveImageView = findViewById(R.id.tv_save_image);
        qrImageView = findViewById(R.id.iv_iamge);
        backLayout = findViewById(R.id.rl_back);

        generateShareImage();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareUrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(context, SysConfigManager.getInstance().getImageDomain());
            }
        });
        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareBitmap is set only at the end of generateShareImage, so the guard skips the
                // save and the toast if composing never finished.
                if (shareBitmap != null) {
                    boolean saved = saveBitmapToGallery(context, shareBitmap);
                    Toast.makeText(context, saved ? "已截图到相册" : "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
