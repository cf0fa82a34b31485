/*
 * Shows one advert as a dialog that cannot be cancelled. onCreate inflates the layout, logs an
 * access, and builds either an image ad (file type 1) or a video ad (any other type) inside the
 * rl_ad container, each with a 30dp close button placed beneath it. For images, Glide first
 * decodes the bitmap to learn its size, then hands the scaled size to showImage, which loads the
 * picture again into an ImageView of that size. Tapping the ad view, or a call to execute()
 * through EventCallback, opens the advert's link according to its link type and then dismisses.
 * Tapping the close button stops video playback and dismisses.
 */
package com.melvifen.discout.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.activity.WebViewActivity;
import com.melvifen.discout.callback.EventCallback;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.AdvertBean;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.UserSession;
import com.melvifen.discout.utils.webapp.DownloadUtils;
import com.melvifen.discout.view.MyVideo;

/**
 * 通过该类展示广告
 */
public class AdvertDialog extends Dialog implements View.OnClickListener,
        EventCallback {
    /**
     * The advert being shown; its file type picks image or video in onCreate, and its link type
     * drives the click dispatch.
     */
    private AdvertBean advert;
    /**
     * Set only for video ads; the close handler checks it to decide whether players must be
     * released.
     */
    private MyVideo videoView;
    /**
     * Gap in pixels kept on each side when an image is fitted to the screen, so 100px is taken off
     * the fitted dimension.
     */
    private int margin = 50;
    /**
     * Filled in by the image bitmap callback and then passed on to showImage; video ads never set
     * it.
     */
    private float displayWidth;
    private float displayHeight;
    private int imageWidth;
    private int imageHeight;
    private Context context;
    public AdvertDialog(Context context, AdvertBean adData) {
        super(context, R.style.welfareDialogStyle);
        this.advert = adData;
        this.context = context;
    }
    @SuppressLint("ResourceType")
    private void showImage(float displayWidth, float displayHeight) {
        RelativeLayout rlAd = findViewById(R.id.rl_ad);
        final ImageView imgAd = new ImageView(context);
        imgAd.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fixed ID 222 is shared with the video view: onClick routes it to the link dispatch, and
        // the close button is laid out BELOW it.
        imgAd.setId(222);
        imgAd.setOnClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) displayWidth, (int) displayHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, 0);
        rlAd.addView(imgAd, params);
        // The picture is requested a second time here; the first request in setupImageAd only
        // served to measure it.
        Glide.with(context).load(advert.getFileurl()).into(imgAd);
        ImageView closeView = new ImageView(context);
        // ID 333 is handled in onClick as the close action.
        closeView.setId(333);
        closeView.setOnClickListener(this);
        closeView.setImageResource(R.drawable.ic_dialog_close);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                dpToPx(30), dpToPx(30));
        closeLayoutParams.addRule(RelativeLayout.BELOW, 222);
        closeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlAd.addView(closeView, closeLayoutParams);
    }
    /**
     * Claims the task with taskId on the server, then opens its image task screen. A resultCode of
     * "success", in any letter case, shows the returned message and navigates. Any other code only
     * shows the message, and a failed request shows a fixed error toast.
     */
    public static void reportAndOpen(final Context context, final String taskId) {
        DiscountApi.receiveTask(context, taskId, new BaseCallback<OKResponse>() {
            @Override
            public void onError(ApiCall<OKResponse> call) {
                ToastUtils.show("请求失败");
            }
            @Override
            public void onSuccess(ApiCall<OKResponse> call) {
                if (call.body().resultCode.equalsIgnoreCase("success")) {
                    ToastUtils.show(call.body().resultMsg);
                    // Only an Activity can receive a result, so any other context uses the plain
                    // open.
                    if (context instanceof Activity) {
                        Navigator.openTaskImageForResult((Activity) context, taskId);
                    } else {
                        Navigator.openTaskImageFromContext(context, taskId);
                    }
                } else {
                    ToastUtils.show(call.body().resultMsg);
                }
            }
        });
    }
    private void setupImageAd() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // This bitmap request only reads the natural size; scaling and view creation wait until
        // the decoded bitmap arrives.
        Glide.with(context).asBitmap().load(advert.getFileurl()).into(new SimpleTarget() {

            // This is not itself a Glide callback; onResourceReady forwards to it with the result
            // cast to Bitmap.
            public void onBitmapReady(Bitmap resource,
                          com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                imageWidth = resource.getWidth();
                imageHeight = resource.getHeight();
                // 按百分比缩放，保持图片宽高比
                if (imageHeight > imageWidth) {
                    // Portrait images fill the screen height less both margins and take their
                    // width from the ratio, which is first cut to a whole percent. With a 600x1000
                    // image on a 1080x1920 screen: height 1820, ratio 60000 / 1000 = 60, width 60
                    // * 1820 / 100 = 1092.
                    displayHeight = screenHeight - margin * 2;
                    displayWidth = imageWidth * 100 / imageHeight * displayHeight / 100.0f;
                } else {
                    // Landscape or square images fill the width instead: 1000x500 on the same
                    // screen gives width 980, ratio 50000 / 1000 = 50, height 490.
                    displayWidth = screenWidth - margin * 2;
                    displayHeight = imageHeight * 100 / imageWidth * displayWidth / 100.0f;
                }
                // If the scaled size overflows either screen dimension, the image falls back to
                // its native size, or, where that overflows too, to the size fitting both.
                if ((int) displayWidth > screenWidth
                        || (int) displayHeight > screenHeight) {
                    // In the 600x1000 case the width 1092 exceeds 1080, so the image shows at its
                    // native 600x1000, which fits.
                    displayWidth = imageWidth;
                    displayHeight = imageHeight;
                    if (imageWidth > screenWidth || imageHeight > screenHeight) {
                        // One factor for both sides keeps the aspect ratio. For 2000x3000 the
                        // scaled width 1201 overflows and so does the native size, giving min(980
                        // / 2000, 1820 / 3000) = 0.49 and a size of 980x1470.
                        float fit = Math.min((screenWidth - margin * 2f) / imageWidth, (screenHeight - margin * 2f) / imageHeight);
                        displayWidth = imageWidth * fit;
                        displayHeight = imageHeight * fit;
                    }
                }
                showImage(displayWidth, displayHeight);
            }

            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                onBitmapReady((Bitmap) resource, transition);
            }
        });
    }
    private void setupVideoAd() {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // The video area spans the full screen width and half the screen height, whatever the
        // video's own aspect ratio.
        int screenHeight = (int) (displayMetrics.heightPixels * 0.5f);
        RelativeLayout rlAd = findViewById(R.id.rl_ad);
        videoView = new MyVideo(getContext());
        // Any exception during setup or frame extraction is swallowed, so the player is still
        // started and added.
        try {
            videoView.setUp(advert
                    .getFileurl(), "", 0);
             videoView.thumbImageView.setImageBitmap(DiscountApi.getVideoFrame(advert.getFileurl()));
        } catch (Exception e) {
        }
        videoView.setVideoClickListener(this);
        videoView.startVideo();
        // Same ID 222 as the image view, so click routing and the close button's BELOW rule work
        // for both ad kinds.
        videoView.setId(222);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                screenWidth, screenHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, 0);
        rlAd.addView(videoView, params);
        ImageView closeView = new ImageView(context);
        closeView.setId(333);
        closeView.setOnClickListener(this);
        closeView.setImageResource(R.drawable.ic_dialog_close);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                dpToPx(30), dpToPx(30));
        closeLayoutParams.addRule(RelativeLayout.BELOW, 222);
        closeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlAd.addView(closeView, closeLayoutParams);
    }
    /**
     * Centers the dialog window on screen; called once the content is built in onCreate.
     */
    private void centerWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 30dp at density 2.625 is 78.75,
     * which gives 79.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }
    @Override
    public void execute() {
        try {
            Jzvd.releaseAllVideos();
        } catch (Exception e) {
        }
        if (advert.getLinktype() == 1) {
            // web view
            WebViewActivity.start(getContext(), advert.getLink(), advert.getTitle());
        } else if (advert.getLinktype() == 2) {
            // app download
            DownloadUtils.startDownload(getContext(), advert.getTitle(), advert.getLink());
        } else if (advert.getLinktype() == 3) {
            // 图片任务
            if (TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
                // Image tasks need a logged-in user: without an access token the login screen
                // opens and the method returns early, so the dialog stays open.
                Navigator.openLoginMain(getContext());
                return;
            }
            reportAndOpen(getContext(), advert.getLink());
        } else {
            // Any unknown link type falls back to the web view.
            WebViewActivity.start(getContext(), advert.getLink(), advert.getTitle());
        }
        dismiss();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 222:
                // A tap on the ad itself; unlike execute(), this path does not release playback
                // before leaving.
                if (advert.getLinktype() == 1) {
                    // web view
                    WebViewActivity.start(getContext(), advert.getLink(), advert.getTitle());
                } else if (advert.getLinktype() == 2) {
                    // app download
                    DownloadUtils.startDownload(getContext(), advert.getTitle(), advert.getLink());
                } else if (advert.getLinktype() == 3) {
                    // 图片任务
                    if (TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
                        Navigator.openLoginMain(getContext());
                        return;
                    }
                    reportAndOpen(getContext(), advert.getLink());
                } else {
                    WebViewActivity.start(getContext(), advert.getLink(), advert.getTitle());
                }
                dismiss();
                break;
            case 333:
                // Players are released only when this dialog created a video ad.
                if (videoView != null) {
                    Jzvd.releaseAllVideos();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_advert);
        DiscountApi.saveAccessLog("12");
        // File type 1 means an image; every other value is treated as video.
        if (advert.getFiletype() == 1) {
            setupImageAd();
        } else {
            setupVideoAd();
        }
        centerWindow();
        // Neither the back key nor an outside touch closes the dialog, so within this class only
        // the close button, an ad action or execute() ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
