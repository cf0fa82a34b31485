/*
 * Lists a bundle's games as rows with name, icon, earn method, tips, withdrawal minimum, rating,
 * trade count and hourly earnings. Each row has a progress button tied to a DownloadTask in the
 * shared DownloadManager, keyed by the game's downurl. At bind time the task is looked up by that
 * url; it is created on the first download click. A download click first sets NetWorkFrom values,
 * then opens the installed package, or starts, pauses, resumes, retries, installs or opens
 * depending on the task's state. It then redraws the button through updateState.
 */
package com.melvifen.discout.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.network.download.DownloadManager;
import com.network.download.task.DownloadTask;
import com.network.http.RequestFactory;
import com.network.http.model.ApiCall;
import com.network.http.model.DownloadStatus;
import com.network.http.request.DownloadRequest;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.R;
import com.melvifen.discout.callback.SimpleCallback;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.download.ButtonDownloadListener;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.ApkInstaller;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.GameInstallTracker;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.PackageUtils;
import com.melvifen.discout.utils.SafeClickListener;
import com.melvifen.discout.utils.UrlConfig;
import com.melvifen.discout.view.DownloadProgressButton;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

/**
 * A bundle's games on the combine detail screen. Rows open a game's earn page on tap, each with a
 * download button that drives one DownloadTask. The context is cast to Activity on row clicks, so
 * it must be an Activity.
 */
public class CombineGameListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<Game> games;
    private List<DownloadTask> downloads;
    private NumberFormat percentFormat;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemClickListener listener = null;

    public CombineGameListAdapter(Context context
            , LayoutInflater inflater
            , List<Game> games) {

        this.context = context;
        this.inflater = inflater;
        this.games = games;
        downloads = DownloadManager.restoreTasks(DownloadManager.getInstance().getAll());
        percentFormat = NumberFormat.getPercentInstance();
        // The percent format keeps at least two fraction digits; in an English locale, 0.1234
        // formats as 12.34%.
        percentFormat.setMinimumFractionDigits(2);
    }

    public GameViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_gamelist_info2, parent, false);
        GameViewHolder holder = new GameViewHolder(view);
        // The adapter itself handles every row's click and tells rows apart by the tag that
        // bindHolder sets.
        view.setOnClickListener(this);
        return holder;
    }

    public void bindHolder(GameViewHolder holder, int position) {
        // The tag is the position at bind time; onClick casts it back to int to pick the game.
        holder.itemView.setTag(position);
        holder.bind(games.get(position));
    }

    @Override
    public int getItemCount() {
        return (games == null || games.size() == 0) ? 0 : games.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GameViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {

        if (listener != null) {
            // The optional listener sees the click first, and navigation to the earn page follows
            // whether or not a listener is set.
            listener.onItemClick(view, (int) view.getTag());
        }

        NetWorkFrom.getInstence().setFromNew("4-0");
        Navigator.openEarnApp((Activity) context, games.get((int) view.getTag()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A non-static inner class, so it can reach the adapter's context. It holds the row's current
     * game and task, and bind replaces both each time it runs.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iconView;
        private TextView nameView;
        private TextView methodView;
        private TextView moneyView;
        private TextView withdrawView;
        private RatingBar ratingBar;
        private DownloadProgressButton downloadButton;
        private Game game;
        /**
         * Stays null until a task exists for the game's url; onDownloadClick creates the task on
         * the first click.
         */
        private DownloadTask downloadTask;
        private TextView styleView;
        private TextView countView;

        public GameViewHolder(View v) {
            super(v);
            downloadButton = v.findViewById(R.id.download_game);
            nameView = v.findViewById(R.id.game_name);
            iconView = v.findViewById(R.id.game_icon);

            methodView = v.findViewById(R.id.tv_method);
            ratingBar = v.findViewById(R.id.rb_star);
            moneyView = v.findViewById(R.id.tv_money);
            withdrawView = v.findViewById(R.id.tv_get_money);
            styleView = v.findViewById(R.id.tv_style);
            countView = v.findViewById(R.id.tv_count);
        }

        private void onDownloadClick() {

            NetWorkFrom.getInstence().setFromNew("2-0");
            NetWorkFrom.getInstence().setSource("4");
            NetWorkFrom.getInstence().setModol("0");

            // An installed package is simply opened; no task is created or touched.
            if (PackageUtils.isPackageInstalled(context, game.packname)) {
                //安装过
                ApkInstaller.openApp(context, game.packname);
            } else {
                //没装过
                if (downloadTask == null) {
                    //没有创建工作
                    //创建任务
                    DownloadRequest<File> request = RequestFactory.create(game.downurl);
                    // The chain creates the task under the download url with game.id as its id and
                    // the Game as extra, saves it, and registers a listener that drives this row's
                    // button.
                    downloadTask = DownloadManager.createTask(game.downurl, request)
                            .withId(game.id)
                            .withExtra(game)
                            .save()
                            .register(new ButtonDownloadListener(downloadButton));
                    DiscountApi.getDownloadUrlType1(context, game.gameid, new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> okResponseApiCall) {

                        }
                    });
                } else if (downloadTask.status.state == DownloadStatus.ERROR) {
                    //任务出现了异常
                    //删除失败的任务
                    downloadTask.remove();
                    //创建任务
                    DownloadRequest<File> request = RequestFactory.create(game.downurl);
                    // The failed task has already been removed, and a new one is built exactly as
                    // on the first click, with the download-url request sent again.
                    downloadTask = DownloadManager.createTask(game.downurl, request)
                            .withId(game.id)
                            .withExtra(game)
                            .save()
                            .register(new ButtonDownloadListener(downloadButton));
                    DiscountApi.getDownloadUrlType1(context, game.gameid, new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> okResponseApiCall) {

                        }
                    });
                }
                // Recorded on every click for a game that is not installed, including clicks that
                // only pause.
                GameInstallTracker.getInstance().trackInstall(game.gameid, game.packname);
                // For example, a LOADING task is paused, a PAUSE task resumes, and a FINISH task
                // leads to install or open.
                switch (downloadTask.status.state) {
                    case DownloadStatus.NONE:
                    case DownloadStatus.WAITING:
                    case DownloadStatus.PAUSE:
                        downloadTask.start();
                        break;
                    case DownloadStatus.LOADING:
                        //下载中，暂停
                        downloadTask.pause();
                        break;
                    case DownloadStatus.ERROR:
                        downloadTask.start();
                        break;
                    case DownloadStatus.FINISH:
                        //下载完成
                        File file = new File(downloadTask.status.filePath);
                        // File.length returns 0 for a missing file too, so a missing or empty apk
                        // is treated as a broken download and fetched again.
                        if (file != null && file.length() != 0) {//本地有apk足够大
                            // If the apk's package is already installed, its package name is read
                            // from the file and that app is opened.
                            if (ApkInstaller.isApkInstalled(context, file)) {
                                String pack = ApkInstaller.getApkPackageName(context, file.getAbsolutePath());
                                ApkInstaller.openApp(context, pack);
                            } else {
                                ApkInstaller.installApk(context, file.getAbsolutePath());
                                // A static hook on MainActivity: when run, it clears itself and
                                // switches this button to the open label. Only one hook is held at
                                // a time, so a later install click from any row replaces this one.
                                MainActivity.refreshListener = new SimpleCallback() {
                                    @Override
                                    public void execute() {
                                        Log.e("aaa", "bbb-1");
                                        MainActivity.refreshListener = null;
                                        downloadButton.setState(0);
                                        downloadButton.setTextCoverColor(Color.WHITE);
                                        downloadButton.setCurrentText("打开");
                                    }
                                };
                            }
                        } else {//删除然后重新下载
                            // The stale task is removed, and a replacement is built and started
                            // straight away.
                            downloadTask.remove();
                            //创建任务
                            DownloadRequest<File> request = RequestFactory.create(game.downurl);
                            downloadTask = DownloadManager.createTask(game.downurl, request)
                                    .withId(game.id)
                                    .withExtra(game)
                                    .save()
                                    .register(new ButtonDownloadListener(downloadButton));
                            downloadTask.start();
                        }
                        break;
                }
                // Redraws the button from whatever state the task is in after the action above.
                updateState(downloadTask.status);
            }
        }


        /**
         * Maps a status onto the button. NONE, PAUSE and ERROR show progress at state 2 with the
         * resume label. LOADING shows progress at state 1 and keeps the current text. FINISH shows
         * state 0 with an open or install label, depending on whether the apk is installed.
         * WAITING leaves the button as it is.
         */
        public void updateState(DownloadStatus status) {
            switch (status.state) {
                case DownloadStatus.NONE:
                case DownloadStatus.PAUSE:
                case DownloadStatus.ERROR:
                    downloadButton.setState(2);
                    downloadButton.setProgressText("", status.progress);
                    downloadButton.setTextCoverColor(Color.WHITE);
                    downloadButton.setCurrentText("继续");
                    break;
                case DownloadStatus.LOADING:
                    //下载中
                    downloadButton.setState(1);
                    downloadButton.setProgressText("", status.progress);
                    downloadButton.setTextCoverColor(Color.WHITE);
                    break;
                case DownloadStatus.FINISH:
                    //下载完成
                    File file = new File(downloadTask.status.filePath);
                    if (ApkInstaller.isApkInstalled(context, file)) {
                        downloadButton.setState(0);
                        downloadButton.setTextCoverColor(Color.WHITE);
                        downloadButton.setCurrentText("打开");
                    } else {
                        downloadButton.setState(0);
                        downloadButton.setTextCoverColor(Color.WHITE);
                        downloadButton.setCurrentText("安装");
                    }
                    break;

            }

        }

        /**
         * Fills the row. For games not installed, downloadTask is re-read from the manager or set
         * to null, so a recycled holder drops the previous game's task; that task first gets a
         * listener of its own, off this button.
         */
        public void bind(Game game) {
            if (downloadTask != null) {
                // The earlier game's download goes on reporting and installing, off this button.
                downloadTask.register(new ButtonDownloadListener(new DownloadProgressButton(context)));
            }
            this.game = game;
            nameView.setText(game.name);
            iconView.setImageURI(UrlConfig.resolveUrl(game.icon));

            // Html.fromHtml renders the bold prefix; the game text is joined into the markup, so
            // any tags in it are rendered too.
            methodView.setText(Html.fromHtml("<b>赚钱方法：   </b>" + game.earnMethod));
            styleView.setText(Html.fromHtml("<b>技巧推荐：   </b>" + game.earnSkill));
            withdrawView.setText(Html.fromHtml("<b>提  现  ：   </b>" + game.earnMin));

            ratingBar.setRating(game.earnStar);
            countView.setText(game.tradecount + "次");
            moneyView.setText(game.earnHourFormat + "");

            downloadButton.setTextCoverColor(Color.WHITE);
            downloadButton.setmBackgroundColor(Color.parseColor("#F09797"));
            downloadButton.setShowBorder(false);
            // A new listener on every bind; onDownloadClick reads the holder's current game and task
            // when clicked.
            downloadButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    onDownloadClick();
                }
            });
            // For an installed game only the label changes, and the task lookup below is skipped.
            if (PackageUtils.isPackageInstalled(context, game.packname)) {
                //安装过
                downloadButton.setCurrentText("打开");

            } else {
                //没安装过
                if (DownloadManager.getInstance().getTask(game.downurl) == null) {
                    //没有创建任务
                    downloadTask = null;
                    downloadButton.setCurrentText("下载");
                } else {
                    //创建过任务
                    downloadTask = DownloadManager.getInstance().getTask(game.downurl)
                            .register(new ButtonDownloadListener(downloadButton));
                    //更新界面
                    updateState(downloadTask.status);
                }
            }
        }
    }
}
