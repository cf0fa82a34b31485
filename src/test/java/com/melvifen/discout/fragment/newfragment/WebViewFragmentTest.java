/*
 * Opens the home tab after sign-in and checks the web page it loads and which URLs the
 * WebViewClient hands to other apps. It also checks the countdown ring around the gift button and
 * the red envelope claim. Choreographer frames are paused and spaced 500 ms apart, so the ring's
 * animation advances with the looper clock. Backend call counts taken before the claim isolate the
 * claim request and the user refresh that follows it.
 */
package com.melvifen.discout.fragment.newfragment;

import com.melvifen.discout.AppStart;
import static com.melvifen.discout.fragment.newfragment.WelfareFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvifen.discout.R;
import com.melvifen.discout.ui.CircleProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home tab shows the configured page; the gift ring fills, then a tap claims a red envelope. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void homePageAndRedEnvelope() throws Exception {
        Activity main = AppStart.startApp();
        AppStart.login();
        // Frames as the clock advances (by default an animation runs to its end at once).
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(500));
        main.findViewById(R.id.foot_bar_home).performClick();
        AppStart.runLooper(300);
        WebView web = main.findViewById(R.id.web_view);
        assertEquals("http://api.example/discount/page/home.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A weixin: URL is overridden and started as an ACTION_VIEW intent with the URL as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/scan"));
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " weixin://dl/scan", other.getAction() + " " + other.getDataString());
        // An https URL is left for the WebView to load itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.example/page"));

        // coin_countdown is 30 s: half way the ring is about half full, after 30 s it is full.
        CircleProgressView ring = main.findViewById(R.id.cpv_ad);
        // 14 s of the 30 s countdown is about 47%, inside the 40 to 60 range checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(ring.getCurrent() + "", ring.getCurrent() > 40 && ring.getCurrent() < 60);
        // 14 + 17 = 31 s, past the 30 s end, so the ring reads 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertEquals(100, ring.getCurrent());

        int claims = count("redenvelope/countdown.api");
        int details = count("user/detail.api");
        ((View) ring.getParent()).performClick();
        AppStart.runLooper(1000);
        // The claim opens a dialog whose tv_count shows one of 8, 12 or 20.
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(text(gift, R.id.tv_count).matches("8|12|20"));
        // This choice sends the claim with doub 0, as the recorded call below shows.
        gift.findViewById(R.id.select_from_two).performClick();
        AppStart.runLooper(1000);
        assertEquals("[0]", calls("redenvelope/countdown.api", claims, "doub"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // A successful claim refreshes the user with one more user/detail.api call.
        assertEquals(details + 1, count("user/detail.api"));
        // After the claim the ring starts over below full.
        assertTrue(ring.getCurrent() < 100);
    }
}
