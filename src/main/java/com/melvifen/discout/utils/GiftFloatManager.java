/*
 * Shows a draggable gift button with a circular countdown in a container supplied by the caller,
 * and runs the reward flow behind it. attach must come first, since it stores the context and
 * container that every later step uses and builds the view through initView. Once the countdown
 * reaches 100, the icon wobbles and dragging stops. A tap then fetches reward data and shows
 * AdDialog, whose result either marks the request as done or calls claimGift. onPause tears the
 * view down and onResume rebuilds it from the saved progress, both only while no request has
 * succeeded.
 */
package com.melvifen.discout.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.callback2.ResultCallback;
import com.melvifen.discout.model.GiftGetBean;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.ui.CircleProgressView;

public class GiftFloatManager {
    private static GiftFloatManager instance;
    private Context context;
    private DragFloatActionButton2 floatButton;
    private ImageView giftIcon;
    private CircleProgressView progressView;
    /**
     * Set by onPause and cleared when onResume rebuilds the view or onDestroy runs, so a resume
     * without an earlier pause builds nothing.
     */
    private boolean needsResume = false;
    /**
     * Set when AdDialog reports code 0; while it is true, onPause and onResume leave the view
     * alone.
     */
    private boolean requestSucceeded = false;
    /**
     * Last percentage reported by the progress listener. It outlives view teardown, so a rebuilt
     * ring resumes from it.
     */
    private int progress = 0;
    private int durationMs;
    private ViewGroup container;
    private CircleProgressView.AnimProgressListener progressListener;

    public static GiftFloatManager getInstance() {
        if (instance == null) {
            instance = new GiftFloatManager();
        }
        return instance;
    }

    /**
     * Swings up to 20 degrees either side of rest around the view's centre.
     * CycleInterpolator(count) fits that many back-and-forth cycles into each 3000 ms pass, so 6
     * gives one cycle every 500 ms, repeated until cleared.
     */
    private Animation createRotateAnimation(int count) {
        Animation animation = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new CycleInterpolator(count));
        animation.setRepeatCount(-1);
        animation.setDuration(3000);
        return animation;
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Pins the button to the right edge, centred vertically, 40 pixels in from that edge.
        p.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        p.rightMargin = 40;
        return p;
    }

    /**
     * Each call inflates and adds a new button; onPause removes the container's views before
     * onResume calls this again.
     */
    private void initView() {

        floatButton = (DragFloatActionButton2) View.inflate(context, R.layout.view_gift, null);
        progressView = floatButton.findViewById(R.id.cpv_ad);
        giftIcon = floatButton.findViewById(R.id.iv_gift);
        container.addView(floatButton, createLayoutParams());

        progressListener = score -> {
            progress = score;
            if (score == 100) {
                giftIcon.startAnimation(createRotateAnimation(6));
                floatButton.setCanMove(false);
            }
        };

        // For example, a countdown setting of 30 gives 30000 ms for the run from the current
        // progress to 100.
        durationMs = SysConfigManager.getInstance().getCoinCountdown() * 1000;

        // A saved progress of 100 is lowered to 99 so that the range given to animateRange starts
        // below its end.
        if (progress == 100) {
            progress = 99;
        }
        floatButton.setCanMove(true);
        progressView.animateRange(progress, 100, durationMs);
        progressView.setCurrent(progress);
        progressView.setOnAnimProgressListener(progressListener);
        floatButton.setOnClickListener(v -> {
            // A press that ended a drag is not treated as a tap.
            if (!floatButton.isDragging()) {
                if (TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
                    Navigator.requireLogin((Activity) context);
                } else {
                    DiscountApi.getRedEnvelopeDisplay(new BaseCallback<OKResponse<GiftGetBean>>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse<GiftGetBean>> call) {
                            // Only a resultCode equal to "success", ignoring case, goes on to the
                            // ad dialog; any other code does nothing.
                            if (call.body().resultCode.equalsIgnoreCase("success")) {
                                requestGift(call.body().data.coin, call.body().data.key);
                            }
                        }
                    });
                }
            }
        });
    }

    public void attach(Context context, ViewGroup container) {
        ActivityTracker.getInstance().start();
        this.container = container;
        this.context = context;
        initView();
    }

    /**
     * Code 0 only records success. Any other code claims the gift at once, with a coin value of
     * "0" and the key from the display request.
     */
    public void requestGift(String coin, String key) {
        AdDialog.getInstance().showAdDialog(context, coin, new AdDialog.AdClickListener() {
            @Override
            public void onClick(int code) {
                if (code == 0) {
                    requestSucceeded = true;
                } else {
                    claimGift("0", key);
                }
            }
        });
    }

    /**
     * Reattaches the listener to the old ring, and then initView replaces that ring with a freshly
     * inflated one that starts from the saved progress.
     */
    public void onResume() {
        Log.e("aaa", "onResume");
        if (!requestSucceeded) {
            if (needsResume) {
                progressView.setOnAnimProgressListener(progressListener);
                initView();
                needsResume = false;
            }
        }
    }

    public void claimGift(String coin, String key) {
        DiscountApi.getRedEnvelopeCountdown(coin, key, new BaseCallback<OKResponse>() {
            @Override
            public void onSuccess(ApiCall<OKResponse> call) {
                // Runs whatever the resultCode is: the ring animates to 100 over the full
                // duration, the wobble stops and dragging is allowed again. The user-detail
                // refresh that follows on success ignores its result.
                progressView.animateTo(100, durationMs);
                giftIcon.clearAnimation();
                floatButton.setCanMove(true);
                if (call.body().resultCode.equalsIgnoreCase("success")) {
                    ToastUtils.show(context, "领取成功");
                    DiscountApi.getUserDetail(context, UserSession.getInstance().getUser().id, new ResultCallback() {
                        @Override
                        public void onResult(Object result) {

                        }
                    });
                } else {
                    ToastUtils.show(context, call.body().resultMsg);
                }
            }
        });
    }


    /**
     * Removes every child of the container, not only the gift button. progress keeps its last
     * value for the rebuild in onResume.
     */
    public void onPause() {
        Log.e("aaa", "onPause");
        if (!requestSucceeded) {
            needsResume = true;
            progressView.setOnAnimProgressListener(null);
            container.removeAllViews();
            progressView.cancelAnimation();
        }
    }

    /**
     * Stops the tracker started in attach and clears needsResume. progress and requestSucceeded
     * stay as they are for the next attach on this singleton.
     */
    public void onDestroy() {
        Log.e("aaa", "onDestroy");
        ActivityTracker.getInstance().stop();
        needsResume = false;
    }
}
