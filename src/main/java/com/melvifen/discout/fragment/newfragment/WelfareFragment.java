/*
 * Fetches welfare data from the server and lists its steps. initViews creates the adapter, records
 * access log "5" and starts the request. On success the callback sets the shared NetWorkFrom tags,
 * attaches a layout manager and the adapter to the list, and passes the steps and welfare id to
 * the adapter. The error callback is empty, so a failed request leaves the list without an adapter
 * or content.
 */
package com.melvifen.discout.fragment.newfragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.WelfareAdapter;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.fragment.BaseFragment;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.WelfareBean;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.DiscountApi;

public class WelfareFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private WelfareAdapter adapter;

    public static WelfareFragment newInstance() {
        return new WelfareFragment();
    }

    private void loadWelfare() {
        DiscountApi.getWelfareList(getContext(), new BaseCallback<OKResponse<WelfareBean>>() {
            @Override
            public void onError(ApiCall<OKResponse<WelfareBean>> call) {
            }

            @Override
            public void onSuccess(ApiCall<OKResponse<WelfareBean>> call) {

                // These writes go to the process-wide NetWorkFrom singleton. Any code that reads
                // it later sees source "5", from "0" and modol "0" until another screen overwrites
                // them.
                NetWorkFrom.getInstence().setSource("5");
                NetWorkFrom.getInstence().setFromNew("0");
                NetWorkFrom.getInstence().setModol("0");

                WelfareBean welfareBean = call.body().data;
                // The layout manager and adapter are set only on success. Until the response
                // arrives the RecyclerView has no adapter and shows nothing.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.setSteps(welfareBean.getSteps());
                // The bean's id is the welfare id that every step report carries.
                adapter.setWelfareId(welfareBean.getId());
            }
        });
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container) {
        return R.layout.fragment_welfare;
    }

    @Override
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_welfare);
        // The adapter is created before loadWelfare so that it already exists when the success
        // callback uses it.
        adapter = new WelfareAdapter();
        DiscountApi.saveAccessLog("5");
        loadWelfare();
    }
}
