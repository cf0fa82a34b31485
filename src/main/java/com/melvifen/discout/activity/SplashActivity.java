/*
 * Runs the launch screen. onCreate binds the views and sets up cache dirs, then the permission
 * check either proceeds or requests permissions, asking again through a non-cancelable dialog
 * until the three checked permissions are granted. proceed either shows a cached advert (image or
 * video) with a countdown that opens the main screen when it finishes, or waits two seconds and
 * opens main; config fetch and channel activation start in both cases. Taps on the advert go
 * through execute by link type, and onActivityResult then either goes to main or restarts the
 * countdown. onDestroy drops the delayed move and cancels the timer.
 */
package com.melvifen.discout.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import cn.jzvd.Jzvd;

import com.network.http.model.ApiCall;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.melvifen.discout.R;
import com.melvifen.discout.callback.EventCallback;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.AdvertBean;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.ui.AdvertDialog;
import com.melvifen.discout.utils.ConfirmDialog;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.ObjectPrefs;
import com.melvifen.discout.utils.SettingsNavigator;
import com.melvifen.discout.utils.SysConfigManager;
import com.melvifen.discout.utils.UserSession;
import com.melvifen.discout.utils.image.ImageLoader;
import com.melvifen.discout.utils.image.ImageLoaderProvider;
import com.melvifen.discout.utils.webapp.CacheDirs;
import com.melvifen.discout.utils.webapp.DownloadUtils;
import com.melvifen.discout.view.MyVideo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, EventCallback {
    private MyVideo video;
    private ImageView splashImage;
    private TextView countdownView;
    private AdvertBean advert;
    private CountDownTimer countDownTimer;
    /**
     * Set only by showAd; it gates click handling so taps before an advert is shown do nothing.
     */
    private boolean adShown = false;
    /**
     * Set only when the advert's show frequency is 2; otherwise it stays null and showAd skips the
     * once-per-day mark.
     */
    private String advertCacheKey;
    private int showDurationMs;
    /**
     * Holds the delayed move to main posted in proceed, so onDestroy can remove it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.splashImage = this.findViewById(R.id.splash_image_view);
        this.countdownView = this.findViewById(R.id.countdown_view);
        this.video = this.findViewById(R.id.jz_video);
        this.splashImage.setOnClickListener(this);
        this.video.setVideoClickListener(this);

        CacheDirs.init(this);

        requestPermissions();
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        // Five permissions are requested but hasMissingPermissions checks only three, so a denied
        // location permission alone does not block progress.
        if (hasMissingPermissions()) {
            RxPermissions rxPermission = new RxPermissions(this);
            rxPermission.request(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    // The Boolean from RxPermissions is ignored; the decision re-checks the three
                    // required permissions directly.
                    if (!hasMissingPermissions()) {
                        proceed();
                    } else {
                        showPermissionDialog();
                    }
                }
            });
        } else {
            proceed();
        }
    }

    /**
     * True when any of phone state, storage read or storage write is not granted; location is not
     * considered.
     */
    private boolean hasMissingPermissions() {

        int phoneState = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int readStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (phoneState != PackageManager.PERMISSION_GRANTED ||
                readStorage != PackageManager.PERMISSION_GRANTED ||
                writeStorage != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * With an advert, the countdown's onFinish opens main; without one, main opens after a fixed
     * 2000 ms delay posted on handler.
     */
    private void proceed() {
        if (hasValidAd()) {
            showAd();
            loadConfig();
        } else {
            loadConfig();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Navigator.openMain(SplashActivity.this);
                }
            }, 2000);
        }
    }

    private void loadConfig() {
        SysConfigManager.getInstance().fetchConfig();
        // onSuccess is empty, so the activation result does not affect the flow here.
        DiscountApi.activateChannel(this, new BaseCallback<OKResponse>() {
            @Override
            public void onSuccess(ApiCall<OKResponse> call) {
            }
        });
    }

    /**
     * Reads the advert cached under "advert:splash"; with none there is nothing to show.
     */
    private boolean hasValidAd() {
        this.advert = (AdvertBean) ObjectPrefs.getInstance().getObject("advert:splash");
        if (this.advert == null) {
            return false;
        } else if (this.advert.getShowfreq() == 2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // For frequency 2 the key joins the advert id and today's yyyyMMdd date, for example
            // id 7 gives "splash:advert:7:" followed by that date, so each day gets a new key.
            this.advertCacheKey = "splash:advert:" + this.advert.getId() + ":" + sdf.format(new Date());
            // A nonzero value under today's key means the advert was already shown today; any
            // frequency other than 2 skips this check and always shows.
            int advertDisplayed = ObjectPrefs.getInstance().getInt(this.advertCacheKey, 0);
            if (advertDisplayed != 0) {//每天只显示一次
                return false;
            }
        }
        return true;
    }

    private void showAd() {
        this.adShown = true;
        // showtime is in seconds: 5 becomes 5000 ms, counted down in 1000 ms ticks.
        showDurationMs = this.advert.getShowtime() * 1000;
        countDownTimer = new CountDownTimer(showDurationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4999 ms remaining shows as "4s".
                countdownView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Failures releasing the video are swallowed so that navigation to main still
                // happens.
                try {
                    Jzvd.releaseAllVideos();
                } catch (Exception e) {
                }
                Navigator.openMain(SplashActivity.this);
            }
        };
        // Marking the key when the advert is shown makes hasValidAd return false on later launches
        // the same day.
        if (!TextUtils.isEmpty(this.advertCacheKey)) {
            ObjectPrefs.getInstance().putInt(this.advertCacheKey, 1);
        }

        DiscountApi.saveAccessLog("11");

        // Filetype 2 plays the URL as a video with a frame from it as the thumbnail; any other
        // value loads it as an image with a default placeholder.
        if (this.advert.getFiletype() == 2) {
            this.splashImage.setVisibility(View.GONE);
            this.video.setVisibility(View.VISIBLE);
            // Exceptions from frame extraction or playback are swallowed and the countdown still
            // starts, so main opens even if the video fails.
            try {
                video.thumbImageView.setImageBitmap(DiscountApi.getVideoFrame(this.advert.getFileurl()));
                video.startVideo();
            } catch (Exception e) {
            }
            this.countdownView.setVisibility(View.VISIBLE);
            countDownTimer.start();
        } else {
            ImageLoaderProvider.getInstance().displayImage(this.splashImage, this.advert.getFileurl(), new ImageLoader.ImageOptions(R.drawable.ic_default_color, R.drawable.ic_default_color));
            this.splashImage.setVisibility(View.VISIBLE);
            this.countdownView.setVisibility(View.VISIBLE);
            countDownTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (this.adShown) {
            execute();
        }
    }

    @Override
    public void execute() {
        // execute is also public through EventCallback, so it checks adShown again rather than
        // relying on onClick.
        if (this.adShown) {
            // Link type 1 and any unknown type both cancel the countdown and open the web page for
            // a result; type 2 leaves the countdown running; type 3 cancels it and needs a login
            // token.
            if (this.advert.getLinktype() == 1) {//如果是web链接
                countDownTimer.cancel();
                WebViewActivity.startForResult(SplashActivity.this, this.advert.getLink(), this.advert.getTitle());
            } else if (this.advert.getLinktype() == 2) {//apk下载
                // The countdown is not cancelled, so main still opens when it finishes while the
                // download proceeds.
                DownloadUtils.startDownload(SplashActivity.this, this.advert.getTitle(), this.advert.getLink());
            } else if (this.advert.getLinktype() == 3) {
                countDownTimer.cancel();
                if (TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {//如果需要登录
                    // With no access token, the login screen opens for a result, which comes back
                    // through onActivityResult.
                    Navigator.openLoginMainForResult(this);
                } else {
                    AdvertDialog.reportAndOpen(SplashActivity.this, this.advert.getLink());
                }
            } else {//默认情况，直接打开web链接
                countDownTimer.cancel();
                WebViewActivity.startForResult(SplashActivity.this, this.advert.getLink(), this.advert.getTitle());
            }
        }
    }

    /**
     * The dialog can't be dismissed by back or outside taps. "确定" requests all five permissions
     * again and shows this dialog again while any of the three required ones is still missing;
     * "设置" opens the permission settings.
     */
    public void showPermissionDialog() {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setTitle("权限申请");
        builder.setMessage("使用聚赚钱之前，需要开启“电话权限"
                + "、“存储权限”"
                + "、“位置权限”"
                + "以确应用正常运行。");
        builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsNavigator.openPermissionSettings(SplashActivity.this, false);

            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new RxPermissions(SplashActivity.this).request(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (!hasMissingPermissions()) {
                            proceed();
                        } else {
                            showPermissionDialog();
                        }
                    }
                });
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the web page releases any playing video and goes straight to main instead
        // of resuming the advert.
        if (requestCode == WebViewActivity.REQUEST_CODE) {
            try {
                Jzvd.releaseAllVideos();
            } catch (Exception e) {
            }
            Navigator.openMain(this);
        } else {
            // Any other result, such as the login flow's, restarts the countdown from its full
            // duration, because CountDownTimer.start begins again from the original length.
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (e.g. by back) drops the pending move to main.
        handler.removeCallbacksAndMessages(null);
        // The timer is null when no advert was shown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
