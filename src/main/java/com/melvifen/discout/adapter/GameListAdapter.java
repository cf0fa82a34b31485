/*
 * Lists earn-money games, each row showing earning details and a download button that drives one
 * DownloadManager task per game. Tapping a row opens the game's earn screen. Tapping the button
 * runs onDownloadClick, which opens an installed app, creates or restarts the task, pauses a
 * running one, or installs a finished APK, then redraws the button through updateButtonState.
 * Tasks are looked up by the game's download URL, so a rebound row finds its task again and
 * attaches a ButtonDownloadListener to its button. Because holders are recycled, bindGame first
 * moves the previous game's task onto a detached button before taking the new game.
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
 * 赚错游适配器
 */

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameListViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    private List<Game> games;
    private Context context;
    /**
     * Tasks restored from the download manager when the adapter is built.
     */
    private List<DownloadTask> taskList;
    private NumberFormat percentFormat;
    /**
     * Optional extra listener; a row tap opens the earn screen whether or not it is set.
     */
    private GameListAdapter.ItemClickListener listener = null;

    public GameListAdapter(Context context, LayoutInflater inflater, List<Game> games) {
        this.context = context;
        this.inflater = inflater;
        this.games = games;
        taskList = DownloadManager.restoreTasks(DownloadManager.getInstance().getAll());
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(2);
    }

    public GameListViewHolder createHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_gamelist_info2, parent, false);
        // The adapter handles row taps itself and reads the position back from the tag set in
        // bindHolder.
        view.setOnClickListener(this);
        GameListViewHolder holder = new GameListViewHolder(view);
        return holder;
    }

    public void bindHolder(GameListViewHolder holder, final int pos) {
        // The tag must hold the position before any tap, since onClick casts it to int.
        holder.itemView.setTag(pos);
        holder.bindGame(games.get(pos));
    }

    /**
     * Appends to the list passed to the constructor and notifies only the new range. For example,
     * 10 existing games plus 5 new ones notify positions 10 to 14.
     */
    public void addGames(List<Game> gs) {
        int size = games.size();
        games.addAll(gs);
        notifyItemRangeInserted(size, gs.size());
    }


    @Override
    public int getItemCount() {
        return games == null || games.size() == 0 ? 0 : games.size();
    }


    @Override
    public void onBindViewHolder(GameListAdapter.GameListViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public GameListAdapter.GameListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            //注意这里使用getTag方法获取数据
            listener.onItemClick(v, (int) v.getTag());
        }
        // Every row tap sets the source tag to "1-102" before opening the earn screen for the game
        // at the tapped position.
        NetWorkFrom.getInstence().setFromNew("1" + "-" + 102);
        Navigator.openEarnApp((Activity) context, games.get((int) v.getTag()));
    }

    public static interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    public class GameListViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private SimpleDraweeView iconView;
        private TextView methodView;
        private RatingBar ratingBar;
        private TextView moneyView;
        private TextView withdrawView;
        private TextView styleView;
        private DownloadProgressButton downloadButton;
        private TextView countView;
        /**
         * Task for the game now bound, or null when it has none yet.
         */
        private DownloadTask downloadTask;
        private Game game;

        public GameListViewHolder(View view) {
            super(view);
            downloadButton = view.findViewById(R.id.download_game);
            nameView = view.findViewById(R.id.game_name);
            iconView = view.findViewById(R.id.game_icon);
            methodView = view.findViewById(R.id.tv_method);
            ratingBar = view.findViewById(R.id.rb_star);
            moneyView = view.findViewById(R.id.tv_money);
            withdrawView = view.findViewById(R.id.tv_get_money);
            styleView = view.findViewById(R.id.tv_style);
            countView = view.findViewById(R.id.tv_count);
        }

        /**
         * The shared source fields are set first, so the report calls below carry them.
         */
        private void onDownloadClick() {
            NetWorkFrom.getInstence().setFromNew("0");
            NetWorkFrom.getInstence().setSource("1");
            NetWorkFrom.getInstence().setModol("102");

            // An installed package is opened and no task is touched.
            if (PackageUtils.isPackageInstalled(context, game.packname)) {
                ApkInstaller.openApp(context, game.packname);
            } else {
                // A task is made on the first click, or rebuilt after a failure. The failed task
                // is removed before a new one is created for the same URL. Each new task is
                // reported with getDownloadUrlType1.
                if (downloadTask == null) {
                    DownloadRequest<File> request = RequestFactory.create(game.downurl);
                    downloadTask = DownloadManager.createTask(game.downurl, request).withId(game.id).withExtra(game).save().register(new ButtonDownloadListener(downloadButton));
                    DiscountApi.getDownloadUrlType1(context, game.gameid, new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> call) {
                        }
                    });
                } else if (downloadTask.status.state == DownloadStatus.ERROR) {
                    downloadTask.remove();
                    DownloadRequest<File> request = RequestFactory.create(game.downurl);
                    downloadTask = DownloadManager.createTask(game.downurl, request).withId(game.id).withExtra(game).save().register(new ButtonDownloadListener(downloadButton));
                    DiscountApi.getDownloadUrlType1(context, game.gameid, new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> call) {
                        }
                    });
                }
                // Every click that reaches here records the install, whatever the task's state.
                GameInstallTracker.getInstance().trackInstall(game.gameid,game.packname);

                // Toggles the task: idle, waiting, paused or failed tasks start, a running one
                // pauses, and a finished one installs or opens.
                switch (downloadTask.status.state) {
                    case DownloadStatus.NONE:
                    case DownloadStatus.WAITING:
                    case DownloadStatus.PAUSE: {
                        downloadTask.start();
                        break;
                    }
                    case DownloadStatus.ERROR: {
                        downloadTask.start();
                        break;
                    }

                    case DownloadStatus.LOADING:
                        downloadTask.pause();
                        break;

                    case DownloadStatus.FINISH: {
                        // A finished task whose file is absent or empty (length 0) is discarded
                        // and downloaded again from the start.
                        File file = new File(downloadTask.status.filePath);
                        if (file != null && file.length() != 0) {
                            // The package name read from the APK file itself decides whether to
                            // open the app or install it.
                            if (ApkInstaller.isApkInstalled(context, file)) {
                                ApkInstaller.openApp(context, ApkInstaller.getApkPackageName(context, file.getAbsolutePath()));
                            } else {
                                ApkInstaller.installApk(context, file.getAbsolutePath());
                                // Stored in MainActivity's static field. When run, it switches
                                // this button to 打开 and clears the field, so it acts at most once
                                // per assignment. A later install click replaces any callback
                                // still waiting.
                                MainActivity.refreshListener = new SimpleCallback() {
                                    @Override
                                    public void execute() {
                                        Log.e("aaa","bbb-1");
                                        MainActivity.refreshListener = null;
                                        downloadButton.setState(0);
                                        downloadButton.setTextCoverColor(Color.WHITE);
                                        downloadButton.setCurrentText("打开");

                                    }
                                };
                            }
                        } else {
                            downloadTask.remove();
                            DownloadRequest<File> request = RequestFactory.create(game.downurl);
                            downloadTask = DownloadManager.createTask(game.downurl, request).withId(game.id).withExtra(game).save().register(new ButtonDownloadListener(downloadButton));
                            downloadTask.start();
                        }
                        break;
                    }

                }
                // Redraws from the task's status as it stands right after the action above.
                updateButtonState(downloadTask.status);
            }
        }


        /**
         * NONE, PAUSE and ERROR show progress in state 2 with 继续. LOADING shows progress in state
         * 1 and sets no new text. FINISH shows state 0 with 打开 or 安装, depending on whether the
         * APK's package is installed. WAITING matches no case, so the button keeps what it had.
         */
        public void updateButtonState(DownloadStatus status) {
            switch (status.state) {
                case DownloadStatus.NONE:
                case DownloadStatus.PAUSE:
                case DownloadStatus.ERROR: {
                    downloadButton.setState(2);
                    downloadButton.setProgressText("", status.progress);
                    downloadButton.setTextCoverColor(Color.WHITE);
                    downloadButton.setCurrentText("继续");
                    break;
                }

                case DownloadStatus.LOADING:
                    downloadButton.setState(1);
                    downloadButton.setProgressText("", status.progress);
                    downloadButton.setTextCoverColor(Color.WHITE);

                    break;

                case DownloadStatus.FINISH: {

                    // The file path comes from the holder's task, so downloadTask must be set
                    // whenever a FINISH status arrives.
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
        }


        /**
         * Sets the button label: installed shows 打开, an existing task for this URL is drawn from
         * its status, and anything else shows 下载 with no task. The previous game's task first
         * gets a listener of its own, off this button.
         */
        public void bindGame(Game game) {
            if (downloadTask != null) {
                // The earlier game's download goes on reporting and installing, off this button.
                downloadTask.register(new ButtonDownloadListener(new DownloadProgressButton(context)));
            }
            this.game = game;
            nameView.setText(game.name);
            iconView.setImageURI(UrlConfig.resolveUrl(game.icon));
            // Html.fromHtml bolds the label. The game's text is appended as is, so any markup in
            // it is rendered too.
            methodView.setText(Html.fromHtml("<b>赚钱方法：   </b>" + game.earnMethod));
            styleView.setText(Html.fromHtml("<b>技巧推荐：   </b>" + game.earnSkill));
            withdrawView.setText(Html.fromHtml("<b>提  现  ：   </b>" + game.earnMin));
            ratingBar.setRating(game.earnStar);
            // Example: a tradecount of 35 shows as 35次.
            countView.setText(game.tradecount + "次");
            moneyView.setText(game.earnHourFormat + "");
            downloadButton.setTextCoverColor(Color.WHITE);
            downloadButton.setmBackgroundColor(Color.parseColor("#F09797"));
            downloadButton.setShowBorder(false);
            // The listener is replaced on each bind. It calls onDownloadClick, which reads the
            // holder's game field, so a click always acts on the game bound last.
            downloadButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    onDownloadClick();
                }
            });
            if (PackageUtils.isPackageInstalled(context, game.packname)) {
                downloadButton.setCurrentText("打开");
            } else if (DownloadManager.getInstance().getTask(game.downurl) != null) {
                // The task is looked up by download URL, the same key onDownloadClick creates
                // tasks under, so a row bound again reattaches to a download already under way.
                downloadTask = DownloadManager.getInstance().getTask(game.downurl).register(new ButtonDownloadListener(downloadButton));
                updateButtonState(downloadTask.status);
            } else {
                downloadTask = null;
                downloadButton.setCurrentText("下载");
            }

        }




    }
}
