package com.melvifen.discout.activity;

import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvifen.discout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** J22: the invite poster carries a QR of the share link and the user's invite code; copy and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAppActivityTest {

    @Test
    public void posterCopyAndSave() throws Exception {
        Activity main = startApp();
        app("login");
        main.findViewById(R.id.main_footbar_user).performClick();
        app("runLooper", 1000L);
        main.findViewById(R.id.rl_invite).performClick();
        Activity share = Robolectric.buildActivity(ShareAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        Bitmap poster = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_iamge)).getDrawable()).getBitmap();
        int[] qr = new int[550 * 550];
        poster.getPixels(qr, 0, 550, 342, 1145, 550, 550);
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(550, 550, qr)))).getText();
        assertEquals("http://image.example/images", link);
        // The invite line ("邀请码 : JZ1001", the user MyFragment loaded) is drawn above y 1800.
        int[] drawn = new int[1080 * 60], plain = new int[1080 * 60];
        poster.getPixels(drawn, 0, 1080, 0, 1750, 1080, 60);
        BitmapFactory.decodeStream(share.getAssets().open("icon_share_app.png")).getPixels(plain, 0, 1080, 0, 1750, 1080, 60);
        assertFalse(Arrays.equals(plain, drawn));

        share.findViewById(R.id.tv_share_url).performClick();
        assertEquals(link, share.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制，请浏览器打开", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.tv_save_image).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "code/myshare_1.jpg").length() > 0);
        assertEquals("已截图到相册", ShadowToast.getTextOfLatestToast());
    }
}
