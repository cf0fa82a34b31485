package com.melvifen.discout.activity;

import com.melvifen.discout.AppStart;
import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.melvifen.discout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The invite poster with the QR code of the share link; copy the link; save the poster. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FullImageViewActivityTest.NoGallery.class)
public class ShareAppActivityTest {

    @Test
    public void posterCopyAndSave() throws Exception {
        Activity main = AppStart.startApp();
        AppStart.login();
        main.findViewById(R.id.main_footbar_user).performClick();
        AppStart.runLooper(1000);
        main.findViewById(R.id.rl_invite).performClick();
        Activity share = Robolectric.buildActivity(ShareAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The poster: the asset with the 550 x 550 QR code of the link at (342, 1145). (Its pixels, the QR's content
        // and the invite line need native graphics, which Robolectric lacks on Linux Arm.)
        Bitmap poster = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_iamge)).getDrawable()).getBitmap();
        assertEquals("Bitmap (1080 x 1920)\nBitmap transformed by Matrix[pre=[], set={}, post=[]]\nBitmap (550 x 550) at (342,1145)",
                shadowOf(poster).getDescription());

        share.findViewById(R.id.tv_share_url).performClick();
        ClipboardManager clipboard = share.getSystemService(ClipboardManager.class);
        assertEquals("http://image.example/images", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制，请浏览器打开", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.tv_save_image).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "code/myshare_1.jpg").length() > 0);
        assertEquals("已截图到相册", ShadowToast.getTextOfLatestToast());
    }
}
