/*
 * Shows a vertical list of game bundles, each row holding a title, a profile line, a horizontal
 * strip of game icons and an install control. Each bind builds a fresh CombineGameAdapter for the
 * row's games, so the strip always matches the bundle now at that position. Tapping the row opens
 * the bundle's detail screen. The install control downloads every game whose package is missing,
 * or shows a toast when all are present. Both paths write to the shared NetWorkFrom singleton
 * before acting, so whatever reads it next sees the values set here.
 */
package com.melvifen.discout.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.CombineBean;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.GameInstallTracker;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.PackageUtils;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.webapp.DownloadUtils;

import java.util.List;

public class CombineAdapter extends RecyclerView.Adapter<CombineAdapter.CombineViewHolder> {

    /**
     * The screen this adapter was made for; installs and navigation start from it.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so addCombines grows the caller's list as well.
     */
    private List<CombineBean> combines;

    public CombineAdapter(Context context, LayoutInflater inflater, List<CombineBean> combines) {
        this.context = context;
        this.inflater = inflater;
        this.combines = combines;
    }

    /**
     * Sets the source fields to "0" and "0", reports the bundle id once through
     * getDownloadUrlType3, then walks the games in order. An installed game is skipped. Each other
     * game is tracked, and its own download is reported with getDownloadUrlType1 only when
     * startDownload returns true. The replies of both calls are not acted on.
     */
    private void installGames(List<Game> installGames, String id) {
        NetWorkFrom.getInstence().setFromNew("0");
        NetWorkFrom.getInstence().setModol("0");

        DiscountApi.getDownloadUrlType3(context, id, new BaseCallback<OKResponse>() {
            @Override
            public void onSuccess(ApiCall<OKResponse> call) {
            }
        });
        for (int i = 0; i < installGames.size(); i++) {
            if (!PackageUtils.isPackageInstalled(context, installGames.get(i).packname)) {
                GameInstallTracker.getInstance().trackInstall(installGames.get(i).gameid,installGames.get(i).packname);
                if (DownloadUtils.startDownload(context, installGames.get(i).name, installGames.get(i).downurl)) {
                    DiscountApi.getDownloadUrlType1(context, installGames.get(i).gameid, new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> call) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Stops at the first game whose package is missing. An empty list counts as all installed, so
     * the install control then only shows the toast.
     */
    private boolean allInstalled(List<Game> games) {
        for (int i = 0; i < games.size(); i++) {
            if (!PackageUtils.isPackageInstalled(context, games.get(i).packname)) {
                return false;
            }
        }
        return true;
    }


    public CombineAdapter.CombineViewHolder createHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_combine_info, parent, false);
        CombineAdapter.CombineViewHolder holder = new CombineAdapter.CombineViewHolder(view, type);
        return holder;
    }

    public void bindHolder(CombineAdapter.CombineViewHolder holder, final int pos) {
        holder.itemView.setTag(pos);
        holder.titleView.setText(combines.get(pos).getName());
        holder.reasonView.setText(combines.get(pos).getProfile());
        // A new layout manager and nested adapter are made on every bind, because a recycled
        // holder may still carry the strip of another bundle.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.gamesView.setLayoutManager(linearLayoutManager);
        holder.gamesView.setClickable(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        CombineGameAdapter adapter = new CombineGameAdapter(context, inflater, combines.get(pos).getGames(), combines.get(pos).getId());
        holder.gamesView.setAdapter(adapter);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source tag becomes "2-0": the string "2", a dash, then the int 0. The
                // context must be an Activity, or the cast throws ClassCastException.
                NetWorkFrom.getInstence().setFromNew("2" + "-" + 0);
                Navigator.openCombineDetail((Activity) context, combines.get(pos).getId() + "");
            }
        });
        holder.installView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the index captured at bind time, so a tap reads whatever bundle sits at
                // that index when it happens.
                if (!allInstalled(combines.get(pos).getGames())) {
                    installGames(combines.get(pos).getGames(), combines.get(pos).getId() + "");
                } else {
                    ToastUtils.show("已安装全部应用");
                }
            }
        });
    }

    /**
     * 刷新数据
     *
     * @param items
     */
    public void addCombines(List<CombineBean> items) {
        // Appends rather than replaces, then redraws every row.
        this.combines.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return combines.size();
    }

    @Override
    public void onBindViewHolder(CombineAdapter.CombineViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public CombineAdapter.CombineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the four views looked up once from item_combine_info; the type argument is not stored.
     */
    public class CombineViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView installView;
        private TextView reasonView;
        private RecyclerView gamesView;

        public CombineViewHolder(View view, int type) {
            super(view);
            titleView = view.findViewById(R.id.tv_combine_title);
            installView = view.findViewById(R.id.tv_combine_install);
            reasonView = view.findViewById(R.id.tv_combine_recommend_reason);
            gamesView = view.findViewById(R.id.rv_combination_apk);
        }
    }
}
