/*
 * Shows a paged list of combine items inside a pull-to-refresh layout. The refresh listener and
 * the request callback share the page field: a refresh sets it to 1, loadData sends it, and each
 * successful response raises it by one. Page 1 builds a new layout manager and adapter, and later
 * pages are appended to that adapter. Setting up the refresh layout also logs an access and sets
 * the shared request source to "2", while MainFragment sets it to "1".
 */
package com.melvifen.discout.fragment.newfragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.CombineAdapter;
import com.melvifen.discout.fragment.BaseFragment;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.CombineBean;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.view.MaterialSmoothRefreshLayout;
import com.melvifen.discout.view.SmoothRefreshLayout;

import java.util.List;

public class CombinationFragment extends BaseFragment {

    private MaterialSmoothRefreshLayout refreshLayout;

    //recyclerview
    private RecyclerView recyclerView;
    /**
     * Saved in getLayoutId and handed to the adapter that is created when page 1 arrives.
     */
    private LayoutInflater inflater;

    private CombineAdapter adapter;

    /**
     * Next page to request. It starts at 1, is reset to 1 by a user refresh, and is raised by one
     * after each successful response.
     */
    private int page = 1;

    public static CombinationFragment newInstance() {
        return new CombinationFragment();
    }

    private void initRefreshLayout() {
        refreshLayout.setEnablePinContentView(true);
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setDisableWhenAnotherDirectionMove(false);
        refreshLayout.setDisableLoadMore(false);
        // Both branches load the current page. Only a refresh (true) rewinds it first, so false
        // asks for the page after the last one that succeeded.
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isRefresh) {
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
        // Requests an immediate refresh. loadData is reached only from the refresh listener, so
        // the list stays empty until the listener fires.
        refreshLayout.autoRefresh(true);

        DiscountApi.saveAccessLog("2");
        NetWorkFrom.getInstence().setSource("2");

    }

    /**
     * Requests the current page. Both callbacks stop the refresh animation before doing anything
     * else, so a failed response also ends it.
     */
    private void loadData() {
        DiscountApi.getCombineList(
                page,
                "15",
                new BaseCallback<OKResponse<List<CombineBean>>>() {
                    @Override
                    public void onError(ApiCall<OKResponse<List<CombineBean>>> call) {
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onSuccess(ApiCall<OKResponse<List<CombineBean>>> call) {
                        refreshLayout.refreshComplete();
                        List<CombineBean> combineBeans = call.body().data;
                        // Page 1 always replaces the adapter. Later pages append only non-empty
                        // results and keep the layout manager, so the list stays where it was.
                        if (page == 1) {
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(linearLayoutManager);
                            adapter = new CombineAdapter(getActivity(), inflater, combineBeans);
                            recyclerView.setAdapter(adapter);
                        } else {
                            if (combineBeans != null && combineBeans.size() != 0) {
                                adapter.addCombines(combineBeans);
                            }
                        }
                        // Runs for every successful page, even an empty one. After page 1 it is 2,
                        // and an empty page 2 still moves it to 3.
                        page++;

                    }

                }
        );
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container) {
        // Keeps the inflater so adapters built later in response callbacks can use it.
        this.inflater = inflater;
        return R.layout.fragment_combination;
    }

    @Override
    public void initViews() {
        refreshLayout = rootView.findViewById(R.id.smoothRefreshLayout);
        recyclerView = rootView.findViewById(R.id.rv_combination);
        initRefreshLayout();
    }
}
