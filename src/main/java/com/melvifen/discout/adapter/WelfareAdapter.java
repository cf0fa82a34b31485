/*
 * Lists up to three welfare steps. Each row shows one to three games with icons and names, a
 * description, and either an install area or a lock area chosen by the step's status. Clicking the
 * install button or the lock label reports completion through DiscountApi.completeWelfare with the
 * welfareId from setWelfareId. Then it checks which games are installed: missing games are
 * downloaded through autoInstallGames, a WelfareDialog is shown for the step's task, or a toast is
 * shown. The helpers and click handlers use the parent context saved in onCreateViewHolder.
 */
package com.melvifen.discout.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.WelfareBean;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.GameInstallTracker;
import com.melvifen.discout.utils.PackageUtils;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.UrlConfig;
import com.melvifen.discout.utils.WelfareDialog;
import com.melvifen.discout.utils.webapp.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class WelfareAdapter extends RecyclerView.Adapter<WelfareAdapter.WelfareViewHolder> {

    /**
     * Set from the parent on each onCreateViewHolder call; binding, and so every click handler
     * that reads it, happens only after a holder was created.
     */
    private Context context;

    /**
     * Raw List holding WelfareBean.StepsBean items; bindStep and the click handlers cast elements
     * back to StepsBean, so setSteps must only be given StepsBean items or the cast fails at bind
     * or click time.
     */
    private List steps = new ArrayList<WelfareBean.StepsBean>();
    /**
     * Passed as the welfare id of every completeWelfare call; it stays 0 until setWelfareId is
     * called.
     */
    private int welfareId;

    @Override
    public WelfareAdapter.WelfareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_welfare, parent, false);
        context = parent.getContext();
        WelfareAdapter.WelfareViewHolder holder = new WelfareAdapter.WelfareViewHolder(view);
        return holder;
    }

    public void setWelfareId(int welfareId) {
        this.welfareId = welfareId;
    }

    /**
     * Reports the step through getDownloadUrlType4, then walks every game of the step and starts
     * downloads for the ones whose package is missing.
     */
    private void autoInstallGames(WelfareBean.StepsBean step){
        // Fired without waiting for its result: the loop below runs whether or not this request
        // succeeds, and the callback ignores the response.
        DiscountApi.getDownloadUrlType4(context,step.getId()+"",new BaseCallback<OKResponse>() {
            @Override
            public void onSuccess(ApiCall<OKResponse> response) {

            }
        });

        for(int i =0;i<step.getGames().size();i++){

            // 仅处理尚未安装的游戏
            if(!PackageUtils.isPackageInstalled(context, step.getGames().get(i).packname)){
                // The install is tracked before the download starts, so a game is tracked even
                // when startDownload returns false.
                GameInstallTracker.getInstance().trackInstall(step.getGames().get(i).gameid, step.getGames().get(i).packname);
                if(DownloadUtils.startDownload(context,step.getGames().get(i).name, step.getGames().get(i).downurl)){
                    // Only a download that startDownload reports as started is reported through
                    // getDownloadUrlType1; its response is ignored.
                    DiscountApi.getDownloadUrlType1(context, step.getGames().get(i).gameid, new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> response) {

                        }
                    });

                }

            }
        }
    }

    /**
     * Every game of the list is checked. An empty list throws IndexOutOfBoundsException at get(0).
     * Example: first installed, second not, gives false.
     */
    private boolean allGamesInstalled(List<Game> games){
        if(games.size()>=2){
            for(Game game : games){
                if(!PackageUtils.isPackageInstalled(context,game.packname))  return false;
            }
            return true;
        }else if(PackageUtils.isPackageInstalled(context,games.get(0).packname)){
            return true;
        }
        return false;

    }

    @Override
    public void onBindViewHolder(WelfareAdapter.WelfareViewHolder holder, int index) {
        bindStep(holder, index);
    }

    /**
     * Fills one row from steps.get(index). The game count decides which icon, name and plus views
     * show, and the step status decides between the install and lock layouts. Each call sets both
     * click listeners again, capturing this step and index.
     */
    public void bindStep(WelfareAdapter.WelfareViewHolder holder, final int index) {
        final WelfareBean.StepsBean step = (WelfareBean.StepsBean)steps.get(index);
        holder.title.setText(step.getName());
        int size = step.getGames().size();
        // One game hides every view for the second and third games. No branch covers zero games,
        // so such a step leaves the game views as an earlier bind of this holder left them.
        if(size == 1){
            holder.gameIcon1.setImageURI(Uri.parse(UrlConfig.resolveUrl(step.getGames().get(0).icon)));
            holder.gameIcon2.setVisibility(View.GONE);
            holder.gameName1.setText(step.getGames().get(0).name);
            holder.gameName2.setVisibility(View.GONE);
            holder.gameIcon3.setVisibility(View.GONE);
            holder.gameName3.setVisibility(View.GONE);
            holder.addIcon2.setVisibility(View.GONE);
            holder.addIcon.setVisibility(View.GONE);
        }

        // This check is not an else-if of the one above, but the sizes exclude each other, so at
        // most one branch runs. Example: two games show icons 1 and 2 with one plus icon; five
        // games show only the first three with both plus icons.
        if(size==2){
            holder.gameIcon1.setImageURI(Uri.parse(UrlConfig.resolveUrl(step.getGames().get(0).icon)));
            holder.gameIcon2.setImageURI(Uri.parse(UrlConfig.resolveUrl(step.getGames().get(1).icon)));
            holder.gameIcon2.setVisibility(View.VISIBLE);
            holder.gameName2.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.gameName1.setText(step.getGames().get(0).name);
            holder.gameName2.setText(step.getGames().get(1).name);
            holder.gameIcon3.setVisibility(View.GONE);
            holder.gameName3.setVisibility(View.GONE);
            holder.addIcon2.setVisibility(View.GONE);
        }else if (size>=3){
            holder.gameIcon1.setImageURI(Uri.parse(UrlConfig.resolveUrl(step.getGames().get(0).icon)));
            holder.gameIcon2.setImageURI(Uri.parse(UrlConfig.resolveUrl(step.getGames().get(1).icon)));
            holder.gameIcon3.setImageURI(Uri.parse(UrlConfig.resolveUrl(step.getGames().get(2).icon)));
            holder.gameName1.setText(step.getGames().get(0).name);
            holder.gameName2.setText(step.getGames().get(1).name);
            holder.gameName3.setText(step.getGames().get(2).name);
            holder.gameIcon2.setVisibility(View.VISIBLE);
            holder.gameName2.setVisibility(View.VISIBLE);
            holder.gameIcon3.setVisibility(View.VISIBLE);
            holder.gameName3.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.VISIBLE);
            holder.addIcon2.setVisibility(View.VISIBLE);
        }
        // The profile view is set to VISIBLE only in the status branch below and is never hidden
        // here.
        holder.profile.setText(step.getProfile());
        holder.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first row has no prerequisite task. It reports the step id, then shows the
                // reward toast when all its games are installed, or downloads the missing ones.
                if (index == 0) {
                    DiscountApi.completeWelfare(context, welfareId, step.getId(), new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> response) {
                        }
                    });
                    if (allGamesInstalled(step.getGames())) {

                        ToastUtils.show("福利已领取,请去应用内领取奖励吧！");
                    } else {
                        autoInstallGames(step);
                    }
                }else{
                    // Later rows report the step's task first. Only when every game of the task is
                    // installed is the step itself reported and its own games handled as for row
                    // 0. Example: row 1 with a task game missing shows the dialog and never
                    // reports the step id.
                    DiscountApi.completeWelfare(context,welfareId,step.getTask().getId(), new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> response) {
                        }
                    });
                    if(!allGamesInstalled(((WelfareBean.StepsBean) steps.get(index)).getTask().getGames())){
                        WelfareDialog.getInstance().showWelfareDialog(context,index, step.getTask());
                    }else{
                        DiscountApi.completeWelfare(context, welfareId, step.getId(), new BaseCallback<OKResponse>() {
                            @Override
                            public void onSuccess(ApiCall<OKResponse> response) {
                            }
                        });
                        if (allGamesInstalled(step.getGames())) {
                            ToastUtils.show("福利已领取,请去应用内领取奖励吧！");
                        }else{

                            autoInstallGames(step);
                        }
                    }

                }

            }
        });

        // Status 0 only shows a locked toast and sends nothing. Any other status reports the task,
        // then shows the dialog if a task game is missing. If all task games are installed, index
        // 1 gets one completion toast and every other index gets another.
        holder.lockLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(step.getStatus()==0){
                    ToastUtils.show("任务锁定中");
                }else{
                    DiscountApi.completeWelfare(context,welfareId,step.getTask().getId(), new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> response) {
                        }
                    });

                    if (!allGamesInstalled(((WelfareBean.StepsBean) steps.get(index)).getTask().getGames())) {
                        WelfareDialog.getInstance().showWelfareDialog(context, index, step.getTask());
                    } else if(index==1){
                        ToastUtils.show("任务已完成,请次日刷新解锁！");
                    }else{
                        ToastUtils.show("任务已完成,请七日登录刷新解锁");
                    }

                }
            }
        });

        // Statuses 0 and 2 both show the lock layout; any other value shows the install layout,
        // sets the title again and makes the profile visible.
        if(step.getStatus() == 0){
            holder.installLayout.setVisibility(View.GONE);
            holder.lockLayout.setVisibility(View.VISIBLE);

        }else if(step.getStatus() == 2) {
            holder.installLayout.setVisibility(View.GONE);
            holder.lockLayout.setVisibility(View.VISIBLE);
        }else{
            holder.installLayout.setVisibility(View.VISIBLE);
            holder.lockLayout.setVisibility(View.GONE);
            holder.title.setText(step.getName());
            holder.profile.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Replaces the contents of the owned list; a null list just empties it. Rows are always
     * refreshed afterwards.
     */
    public void setSteps(List list) {
        steps.clear();
        if(list!=null){
            steps.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(steps ==null || steps.size()==0){
            return 0;
        }
        // Caps the row count at three: with 5 steps only rows 0 to 2 are bound, and the extra
        // steps are never shown.
        return steps.size()<=3?steps.size():3;
    }

    /**
     * Holds views for up to three games with the two plus icons between them, and the install and
     * lock layouts that bindStep switches by status.
     */
    public class WelfareViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView gameIcon1;
        private TextView title;
        private SimpleDraweeView gameIcon2;
        private SimpleDraweeView gameIcon3;
        private TextView gameName1;
        private TextView gameName2;
        private TextView gameName3;
        private TextView installButton;
        private RelativeLayout installLayout;
        private RelativeLayout lockLayout;
        private TextView profile;
        private ImageView addIcon2;
        private ImageView addIcon;
        private TextView lockLabel;

        public WelfareViewHolder(View view) {
            super(view);
            gameIcon1 = view.findViewById(R.id.game_icon);
            title = view.findViewById(R.id.tv_title);
            gameIcon2= view.findViewById(R.id.game_icon_2);
            gameIcon3= view.findViewById(R.id.game_icon_3);
            gameName1= view.findViewById(R.id.game_name);
            gameName2= view.findViewById(R.id.game_name_2);
            gameName3= view.findViewById(R.id.game_name_3);
            installButton = view.findViewById(R.id.tv_welfare_install);
            installLayout = view.findViewById(R.id.ll_app_install);
            lockLayout = view.findViewById(R.id.ll_app_lock);
            profile = view.findViewById(R.id.tv_profile);
            addIcon2 = view.findViewById(R.id.iv_add_2);
            addIcon = view.findViewById(R.id.iv_add);
            lockLabel = view.findViewById(R.id.tv_app_lock);

        }
    }
}
