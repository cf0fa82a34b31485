/*
 * Shows one category of the user's tasks, chosen by the type string that newInstance stores in the
 * arguments and that is sent with every request. A refresh resets the page field to 1 and replaces
 * the adapter's items, while other pages are appended. page grows only after page 1 or a non-empty
 * later page. The static refreshCallback is replaced by each instance that runs initViews, and it
 * only redraws that instance's adapter without sending a new request.
 */
package com.melvifen.discout.fragment.newfragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.MyTaskAdapter;
import com.melvifen.discout.callback.ActionCallback;
import com.melvifen.discout.fragment.BaseFragment;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.TaskMyBean;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.view.MaterialSmoothRefreshLayout;
import com.melvifen.discout.view.SmoothRefreshLayout;

import java.util.List;

public class TaskTypeFragment extends BaseFragment {

    /**
     * Shared by all instances. It holds the hook of whichever instance ran initViews last.
     */
    public static ActionCallback refreshCallback;

    private String type;

    private MaterialSmoothRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyTaskAdapter adapter;

    private int page = 1;

    private void readType() {
        type = getArguments().getString("type");
    }

    private void initRefreshLayout() {
        refreshLayout.setEnablePinContentView(true);
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setDisableWhenAnotherDirectionMove(false);
        refreshLayout.setDisableLoadMore(false);
        // recyclerView must already be looked up, and initViews does that before calling here.
        refreshLayout.setLoadMoreScrollTargetView(recyclerView);
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isRefresh) {
                if (isRefresh) {
                    page = 1;
                    loadTasks();
                } else {
                    loadTasks();
                }
            }

            @Override
            public void onLoadMore(boolean isLoadMore) {

            }
        });
        // Asks for an immediate refresh. type has to be read by then, because loadTasks sends it.
        refreshLayout.autoRefresh(true);

    }

    private void loadTasks() {

        DiscountApi.getMyTasks(
                getContext(),
                page,
                type,
                new BaseCallback<OKResponse<List<TaskMyBean>>>() {
                    @Override
                    public void onError(ApiCall<OKResponse<List<TaskMyBean>>> call) {
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onSuccess(ApiCall<OKResponse<List<TaskMyBean>>> call) {
                        refreshLayout.refreshComplete();
                        List<TaskMyBean> data = call.body().data;
                        // Page 1 hands the response list to the adapter as it is, null included.
                        if (page == 1) {
                            adapter.setItems(data);
                        } else {
                            // An empty later page shows a toast and returns before page++, so the
                            // same page is requested next time.
                            if (data == null || data.size() == 0) {
                                Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                adapter.appendItems(data);
                            }
                        }
                        page++;
                    }
                }
        );

    }

    public static TaskTypeFragment newInstance(String type) {
        TaskTypeFragment taskFragment = new TaskTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        taskFragment.setArguments(bundle);
        return taskFragment;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container) {
        return R.layout.fragment_task_type;
    }

    @Override
    public void initViews() {
        refreshLayout = rootView.findViewById(R.id.smoothRefreshLayout);
        recyclerView = rootView.findViewById(R.id.rv_task);

        adapter = new MyTaskAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Reads type before initRefreshLayout requests the automatic refresh.
        readType();

        initRefreshLayout();

        // Only redraws the current rows. No request is sent, so changed server data appears only
        // after the next refresh.
        refreshCallback = () -> {
            //更新列表
            adapter.notifyDataSetChanged();
        };
    }
}
