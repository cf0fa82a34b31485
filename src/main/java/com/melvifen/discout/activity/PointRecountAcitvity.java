/*
 * Lists the user's point history in a paged RecyclerView that fills through the refresh layout.
 * The header shows the total and monthly points of the session user. A right-hand link opens the
 * rule page in a WebView. A single page counter shared by the refresh listener and the response
 * handler decides whether a response replaces the list or is appended to it.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.PointChangeAdapter;
import com.melvifen.discout.model.PointBean;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.StatusBarUtil;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.SysConfigManager;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.UserSession;
import com.melvifen.discout.view.MaterialSmoothRefreshLayout;
import com.melvifen.discout.view.SmoothRefreshLayout;
import com.melvifen.discout.callback2.BaseCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PointRecountAcitvity extends SwipeBackActivity {

    private Context context;
    /**
     * The bound fields are not private, because the generated binding class in this package
     * assigns them directly.
     */
    @BindView(R.id.recycler)
    RecyclerView recycler;
    private PointChangeAdapter adapter;
    @BindView(R.id.tv_no_view)
    TextView tv_no_view;
    @BindView(R.id.smoothRefreshLayout)
    MaterialSmoothRefreshLayout mRefreshLayout;
    // 头部
    @BindView(R.id.rl_back)
    RelativeLayout rl_back;
    @BindView(R.id.textHeadTitle)
    TextView top_title;
    @BindView(R.id.textRight)
    TextView textRight;
    @BindView(R.id.tv_all_point)
    TextView tv_all_point;
    @BindView(R.id.tv_point)
    TextView tv_point;
    /**
     * The next page to request. It starts at 1, is reset to 1 on a pull-down refresh and grows
     * after every successful response.
     */
    private int page = 1;

    private void loadPoints() {
        DiscountApi.getPointLog(page, new BaseCallback<OKResponse<List<PointBean>>>() {
            @Override
            public void onSuccess(ApiCall<OKResponse<List<PointBean>>> call) {
                mRefreshLayout.refreshComplete();
                OKResponse<List<PointBean>> response = call.body();
                // On page 1, a failed or empty response hides the list and shows the empty view.
                // On later pages the list is kept and only a toast appears.
                if (page == 1) {
                    if (!response.resultCode.equalsIgnoreCase("SUCCESS")
                            || response.data == null || response.data.size() == 0) {
                        tv_no_view.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.GONE);
                    } else {
                        tv_no_view.setVisibility(View.GONE);
                        recycler.setVisibility(View.VISIBLE);
                        adapter.setItems(response.data);
                    }
                } else {
                    if (!response.resultCode.equalsIgnoreCase("SUCCESS")
                            || response.data == null || response.data.size() == 0) {
                        ToastUtils.show("没有数据了");
                    } else {
                        adapter.addItems(response.data);
                    }
                }
                // The counter grows even when the page came back empty or failed. For example, if
                // page 3 returns nothing, the next load still asks for page 4.
                page = page + 1;
            }
        });
    }

    private void setupRefresh() {
        mRefreshLayout.setEnablePinContentView(true);
        mRefreshLayout.setEnableKeepRefreshView(true);
        mRefreshLayout.setDisableWhenAnotherDirectionMove(false);
        mRefreshLayout.setDisableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isRefresh) {
                // A pull-down (isRefresh true) restarts at page 1 and replaces the list. A false
                // value loads the page the counter currently holds and appends it.
                if (isRefresh) {
                    page = 1;
                    loadPoints();
                } else {
                    loadPoints();
                }
            }

            @Override
            public void onLoadMore(boolean isLoadMore) {

            }
        });
        // Called after the listener is set, so any refresh it starts reaches loadPoints.
        mRefreshLayout.autoRefresh(true);
    }

    private void setClickListeners() {
        // throttleFirst passes the first tap and drops any further taps within one second, so
        // rapid taps close the screen or open the rule page only once.
        com.jakewharton.rxbinding2.view.RxView.clicks(rl_back).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> finish());
        com.jakewharton.rxbinding2.view.RxView.clicks(textRight).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> {
            WebViewActivity.startForResult((Activity) context, SysConfigManager.getInstance()
                    .getMainDomain(), "规则说明");
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        // ButterKnife.bind must run before any bound field is used below.
        ButterKnife.bind(this);
        StatusBarUtil.setTranslucent(this);
        this.context = this;
        // Without a session user, both point labels keep the text from the layout.
        User user = UserSession.getInstance().getUser();
        if (user != null) {
            tv_all_point.setText(user.pointTotal);
            tv_point.setText(user.pointMonth);
        }
        setClickListeners();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        top_title.setText("积分记录");
        textRight.setText("规则说明");
        textRight.setVisibility(View.VISIBLE);
        // The adapter is attached before setupRefresh, so the first response has an adapter to
        // fill.
        adapter = new PointChangeAdapter();
        recycler.setAdapter(adapter);
        setupRefresh();
    }
}
