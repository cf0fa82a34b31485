/*
 * Shows one of two paged histories, chosen by the intent's "type" extra. Type 1 shows the coin log
 * through CoinChangeAdapter, and any other value shows the cash log through RecountAdapter.
 * onCreate creates only the adapter that the type selects. loadData reads the same type, so each
 * request fills that adapter. Paging follows a shared counter: a pull-down resets it to 1 and
 * replaces the list, while other loads append to it. The counter advances after every response.
 */
package com.melvifen.discout.activity;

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
import com.melvifen.discout.adapter.CoinChangeAdapter;
import com.melvifen.discout.adapter.RecountAdapter;
import com.melvifen.discout.model.CoinBean;
import com.melvifen.discout.model.RecourdBean;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.StatusBarUtil;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.view.MaterialSmoothRefreshLayout;
import com.melvifen.discout.view.SmoothRefreshLayout;
import com.melvifen.discout.callback2.BaseCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecountAcitvity extends SwipeBackActivity {

    private Context context;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * Only one of the two adapters is ever created, and the other stays null. Which one depends on
     * type, which is set once in onCreate and never changes.
     */
    private RecountAdapter recordAdapter;
    private CoinChangeAdapter coinAdapter;
    @BindView(R.id.tv_no_view)
    TextView tv_no_view;
    @BindView(R.id.smoothRefreshLayout)
    MaterialSmoothRefreshLayout mRefreshLayout;
    // 头部
    @BindView(R.id.rl_back)
    RelativeLayout rl_back;
    @BindView(R.id.textHeadTitle)
    TextView top_title;
    /**
     * The next page to request. It starts at 1, is reset to 1 on a pull-down refresh and grows
     * after every successful response.
     */
    private int page = 1;
    private int type;

    private void loadData() {
        // Type 1 asks getCoinLog, and any other type asks getCashLog. Both branches share the same
        // page handling.
        if (type == 1) {
            DiscountApi.getCoinLog(page, new BaseCallback<OKResponse<List<CoinBean>>>() {
                @Override
                public void onSuccess(ApiCall<OKResponse<List<CoinBean>>> call) {
                    mRefreshLayout.refreshComplete();
                    OKResponse<List<CoinBean>> response = call.body();
                    // On page 1, a failed or empty response hides the list and shows the empty
                    // view. On later pages the list is kept and only a toast appears.
                    if (page == 1) {
                        if (!response.resultCode.equalsIgnoreCase("SUCCESS")
                                || response.data == null || response.data.size() == 0) {
                            tv_no_view.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.GONE);
                        } else {
                            tv_no_view.setVisibility(View.GONE);
                            recycler.setVisibility(View.VISIBLE);
                            coinAdapter.setItems(response.data);
                        }
                    } else {
                        if (!response.resultCode.equalsIgnoreCase("SUCCESS")
                                || response.data == null || response.data.size() == 0) {
                            ToastUtils.show("没有数据了");
                        } else {
                            coinAdapter.addItems(response.data);
                        }
                    }
                    // The counter grows even after an empty or failed page, so a load after an
                    // empty page 2 asks for page 3.
                    page = page + 1;
                }
            });
        } else {
            DiscountApi.getCashLog(page, new BaseCallback<OKResponse<List<RecourdBean>>>() {
                @Override
                public void onSuccess(ApiCall<OKResponse<List<RecourdBean>>> call) {
                    mRefreshLayout.refreshComplete();
                    OKResponse<List<RecourdBean>> response = call.body();
                    // This branch uses the same page-1 and later-page rules as the coin branch,
                    // applied to recordAdapter.
                    if (page == 1) {
                        if (!response.resultCode.equalsIgnoreCase("SUCCESS")
                                || response.data == null || response.data.size() == 0) {
                            tv_no_view.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.GONE);
                        } else {
                            tv_no_view.setVisibility(View.GONE);
                            recycler.setVisibility(View.VISIBLE);
                            recordAdapter.setItems(response.data);
                        }
                    } else {
                        if (!response.resultCode.equalsIgnoreCase("SUCCESS")
                                || response.data == null || response.data.size() == 0) {
                            ToastUtils.show("没有数据了");
                        } else {
                            recordAdapter.addItems(response.data);
                        }
                    }
                    // The counter grows here in the same way as in the coin branch.
                    page = page + 1;
                }
            });
        }

    }

    private void setupRefresh() {
        mRefreshLayout.setEnablePinContentView(true);
        mRefreshLayout.setEnableKeepRefreshView(true);
        mRefreshLayout.setDisableWhenAnotherDirectionMove(false);
        mRefreshLayout.setDisableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isRefresh) {
                // A pull-down restarts at page 1. A false value loads the page the counter
                // currently holds.
                if (isRefresh) {
                    page = 1;
                    loadData();
                } else {
                    loadData();
                }
            }

            @Override
            public void onLoadMore(boolean isLoadMore) {

            }
        });
        // Called after the listener is set, so any refresh it starts reaches loadData.
        mRefreshLayout.autoRefresh(true);
    }

    private void setClickListeners() {
        // Taps within one second after the first one are dropped, so the screen closes only once.
        com.jakewharton.rxbinding2.view.RxView.clicks(rl_back).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recount);
        // ButterKnife.bind must run before any bound field is used below.
        ButterKnife.bind(this);
        StatusBarUtil.setTranslucent(this);
        this.context = this;
        setClickListeners();
        // A missing extra gives 1, so the coin log is the default. Any other value, such as 2,
        // selects the cash log.
        type = getIntent().getIntExtra("type", 1);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        if (type == 1) {
            top_title.setText("金币明细");
            coinAdapter = new CoinChangeAdapter();
            recycler.setAdapter(coinAdapter);
        } else {
            top_title.setText("提现记录");
            recordAdapter = new RecountAdapter();
            recycler.setAdapter(recordAdapter);
        }
        // setupRefresh runs after the adapter for the type is attached, so the first response has
        // an adapter to fill.
        setupRefresh();
    }
}
