/*
 * Shows one earning app's detail page. The Game passed in the launching intent supplies only the
 * id, and the fuller record fetched from the server fills the header, the earning fields and a
 * two-tab pager. The download button gets one of three states when the detail arrives: open the
 * installed package, follow an existing download task found by the download URL, or offer a fresh
 * download labelled with the size. Its click handler decides again at click time, so an app
 * installed in the meantime is opened rather than downloaded.
 */
package com.melvifen.discout.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.network.http.model.ApiCall;
import com.network.download.DownloadManager;
import com.network.download.task.DownloadTask;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.GamePagerAdapter;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.download.GameDetailDownloadListener;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.ApkInstaller;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.PackageUtils;
import com.melvifen.discout.utils.SafeClickListener;
import com.melvifen.discout.utils.UrlConfig;
import com.melvifen.discout.view.DownloadProgressButton;

public class EarnAppActivity extends SwipeBackActivity {
    private DownloadTask downloadTask;
    private Context context;
    private Game game;
    private DownloadProgressButton downloadButton;
    private SimpleDraweeView iconView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    private TextView nameView;
    private TextView introView;
    private TextView methodView;
    private TextView moneyView;
    private TextView styleView;
    private TextView countView;
    private RatingBar ratingBar;
    private TextView earnView;

    /**
     * Expects the launching intent to carry a Game under "game"; loadGameDetail reads its gameid,
     * so a missing extra fails there.
     */
    public void readIntent() {
        game = (Game) getIntent().getSerializableExtra("game");
    }

    /**
     * Must run before any bindGame call, since bindGame writes into every view found here.
     */
    public void initViews() {
        RelativeLayout back = findViewById(R.id.rl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.textHeadTitle);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.game_intro_vp);
        downloadButton = findViewById(R.id.download_game);
        nameView = findViewById(R.id.game_name);
        introView = findViewById(R.id.tv_intro);
        iconView = findViewById(R.id.game_icon);
        methodView = findViewById(R.id.tv_method);
        ratingBar = findViewById(R.id.rb_star);
        moneyView = findViewById(R.id.tv_money);
        earnView = findViewById(R.id.tv_get_money);
        styleView = findViewById(R.id.tv_style);
        countView = findViewById(R.id.tv_count);

        downloadButton.setShowBorder(false);
        downloadButton.setButtonRadius(10f);
        downloadButton.setmTextSize(40);
        downloadButton.setmBackgroundColor(Color.parseColor("#40CC00"));
        downloadButton.setButtonRadius(20f);
        downloadButton.setTextCoverColor(Color.WHITE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_earn);
        context = this;

        // Order matters: the intent is read and the views are looked up before the request whose
        // callback binds them.
        readIntent();
        initViews();
        NetWorkFrom.getInstence().setSource("3");

        loadGameDetail();
        initExtra();
        DiscountApi.saveAccessLog("3");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fills the page from the fetched detail record. The parameter shadows the field, so the click
     * listener below also works with the detail rather than the intent's copy.
     */
    private void bindGame(Game game) {
        titleView.setText(game.name);
        nameView.setText(game.name);
        iconView.setImageURI(UrlConfig.resolveUrl(game.icon));
        methodView.setText(game.earnMethod);
        ratingBar.setRating(game.earnStar);
        earnView.setText(game.earnMin);
        // For example, version "2.1" and tradecount 350 give "版本2.1 | 350次下载".
        countView.setText("版本" + game.version + " | " + game.tradecount + "次下载");
        styleView.setText(game.earnSkill);
        // Concatenating with an empty string turns the value into a String, so setText shows it as
        // text.
        moneyView.setText(game.earnHourFormat + "");
        introView.setText(game.subname);
        iconView.setImageURI(UrlConfig.resolveUrl(game.icon));
        if (PackageUtils.isPackageInstalled(context, game.packname)) {
            downloadButton.setCurrentText("打开");
        } else {
            // A task keyed by downurl means a download was started earlier. The detail listener is
            // registered on it, and DownloadManager2 sets the button to match the task's state.
            if (DownloadManager.getInstance().getTask(game.downurl) != null) {
                downloadTask = DownloadManager.getInstance().getTask(game.downurl).register(new GameDetailDownloadListener(downloadButton));
                com.melvifen.discout.download.DownloadManager2.getInstance().updateDetailButtonState(this, downloadButton, downloadTask);
            } else {
                downloadButton.setCurrentText("下载（" + game.size + "）");
            }
        }

        downloadButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                NetWorkFrom.getInstence().setSource("3");
                NetWorkFrom.getInstence().setModol("0");
                // Checked again on each click, not taken from the state shown at bind time.
                if (PackageUtils.isPackageInstalled(context, game.packname)) {
                    ApkInstaller.openApp(context, game.packname);
                } else {
                    // Null when no task exists for this URL; it is handed to startDownload as is,
                    // together with the game and a new progress listener.
                    downloadTask = DownloadManager.getInstance().getTask(game.downurl);
                    com.melvifen.discout.download.DownloadManager2.getInstance().startDownload(context, downloadTask, game, downloadButton, new GameDetailDownloadListener(downloadButton));
                }
            }
        });
    }

    private void loadGameDetail() {

        // The id is sent as a string. Only onSuccess is handled, so on failure the page keeps its
        // layout defaults.
        DiscountApi.getGameDetail(game.gameid + "", new BaseCallback<OKResponse<Game>>() {
            @Override
            public void onSuccess(ApiCall<OKResponse<Game>> apiCall) {
                Game detail = apiCall.body().data;
                bindGame(detail);
                GamePagerAdapter adapter = new GamePagerAdapter(getSupportFragmentManager(), context, detail);
                viewPager.setAdapter(adapter);
                // The two titles label the adapter's pages in order.
                tabLayout.setViewPager(viewPager, new String[]{"实测体验", "详情简介"});
            }
        });
    }

    private void initExtra() {

    }


}
