/*
 * Shows a task list for the user's location inside a pull-to-refresh layout, with the signed-in
 * user as the first row of page 1. loadTasks sends the page field and the last known coordinates,
 * and each page-1 response also asks for the user's current task and stores it in MyTaskManager.
 * The static refreshCallback lets other code reload page 1 through this instance, and
 * onDestroyView clears it only if it still holds this instance's hook. A floating button opens the
 * user's own task screen, and initViews starts the first load directly.
 */
package com.melvifen.discout.fragment.newfragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.network.http.model.ApiCall;
import com.tencent.map.geolocation.TencentLocation;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.MineTaskAdapter;
import com.melvifen.discout.callback.ActionCallback;
import com.melvifen.discout.fragment.BaseFragment;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.callback2.ResultCallback;
import com.melvifen.discout.model.TaskMyBean;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.task.TaskBean;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.DragFloatActionButton;
import com.melvifen.discout.utils.LocationManager;
import com.melvifen.discout.utils.MyTaskManager;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.UserSession;
import com.melvifen.discout.view.MaterialSmoothRefreshLayout;
import com.melvifen.discout.view.SmoothRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment {

    /**
     * Static, so it holds the lambda of the most recently initialised instance, and that lambda
     * keeps a reference to that fragment until its view is destroyed.
     */
    public static ActionCallback refreshCallback;
    /**
     * This instance's hook, kept so onDestroyView can tell whether the static field still points
     * at it.
     */
    private ActionCallback ownRefresh;

    private DragFloatActionButton floatButton;

    private MaterialSmoothRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MineTaskAdapter adapter;

    /**
     * Next task page to request. A refresh or the external hook resets it to 1, and it is raised
     * only after page 1 or a non-empty later page.
     */
    private int page = 1;
    private boolean loaded = false;


    public static TaskFragment newInstance() {
        return new TaskFragment();
    }

    /**
     * Loads the task list first. The user-detail request follows only when a session user exists,
     * because its id is read from that user, so the null check has to come first.
     */
    private void loadMyTask() {

        loadTasks();
        if (UserSession.getInstance().getUser() == null) {
            return;
        }
        DiscountApi.getUserDetail(
                getContext(),
                UserSession.getInstance().getUser().id,
                new ResultCallback() {
                    @Override
                    public void onResult(Object resultData) {

                    }
                }
        );
    }

    private void initRefreshLayout() {
        refreshLayout.setEnablePinContentView(true);
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setDisableWhenAnotherDirectionMove(false);
        refreshLayout.setDisableLoadMore(false);
        // Needs recyclerView, which initViews looks up before calling this method.
        refreshLayout.setLoadMoreScrollTargetView(recyclerView);
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isRefresh) {
                if (isRefresh) {
                    page = 1;
                    loadMyTask();
                } else {
                    loadMyTask();
                }
            }

            @Override
            public void onLoadMore(boolean isLoadMore) {

            }
        });
    }


    private void loadTasks() {
        String lat = "";
        String lon = "";
        // Coordinates are sent as strings. With no known location both stay as the empty strings
        // set above.
        TencentLocation location = LocationManager.getInstance().getLocation();
        if (location != null) {
            lat = location.getLatitude() + "";
            lon = location.getLongitude() + "";
        }

        DiscountApi.getTaskList(
                getContext(),
                page,
                lat,
                lon,
                new BaseCallback<OKResponse<List<TaskBean>>>() {
                    @Override
                    public void onError(ApiCall<OKResponse<List<TaskBean>>> call) {
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onSuccess(ApiCall<OKResponse<List<TaskBean>>> call) {
                        refreshLayout.refreshComplete();
                        // Uses a raw List so the session user can sit in front of the TaskBean
                        // rows on page 1.
                        List data = call.body().data;
                        if (page == 1) {
                            // On page 1 the current-task request runs alongside the list update.
                            loadCurrentTask();

                            // 首项为当前用户; an empty first page comes as no list
                            if (data == null) data = new ArrayList();
                            // Shifts the server rows down by one, so row 0 is the session user and
                            // server item 0 becomes row 1.
                            data.add(0, UserSession.getInstance().getUser());
                            adapter.setItems(data);
                        } else {
                            // An empty later page returns before page++, so the next load asks for
                            // the same page again.
                            if (data == null || data.size() == 0) {
                                Toast.makeText(getContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                adapter.appendItems(data);
                            }
                        }
                        // For example, once page 1 loads, page becomes 2, and a page 2 with rows
                        // makes it 3.
                        page++;
                    }
                }
        );
    }

    private void loadCurrentTask() {
        // Always asks for page 1 with the "0" argument, whatever page the list is on.
        DiscountApi.getMyTasks(getContext(),
                1,
                "0",
                new BaseCallback<OKResponse<List<TaskMyBean>>>() {
                    @Override
                    public void onError(ApiCall<OKResponse<List<TaskMyBean>>> call) {

                    }

                    @Override
                    public void onSuccess(ApiCall<OKResponse<List<TaskMyBean>>> call) {
                        // Keeps only the first returned task. Any other result code or an empty or
                        // null list clears the stored task, while a failed request leaves it
                        // unchanged.
                        if (call.body().resultCode.equalsIgnoreCase("success")
                                && call.body().data != null && call.body().data.size() > 0)
                            MyTaskManager.getInstance().setTask(call.body().data.get(0));
                        else
                            MyTaskManager.getInstance().setTask(null);
                    }
                }
        );

    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container) {
        return R.layout.fragment_task;
    }

    @Override
    public void initViews() {
        refreshLayout = rootView.findViewById(R.id.smoothRefreshLayout);
        recyclerView = rootView.findViewById(R.id.rv_task);
        floatButton = rootView.findViewById(R.id.iv_my_task);
        adapter = new MineTaskAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        DiscountApi.saveAccessLog("21");

        // Runs after recyclerView and adapter exist, because the layout uses recyclerView as its
        // load-more target and the callbacks fill adapter.
        initRefreshLayout();

        // The hook reloads only page 1 of the list, and unlike a pull refresh it doesn't repeat
        // the user-detail request. Assigning it to both fields lets onDestroyView compare them.
        refreshCallback = ownRefresh = () -> {
            //更新列表
            page = 1;
            loadTasks();
        };

        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openMyTask(getActivity());
            }
        });
        // No automatic refresh is requested in this class, so this call produces the first list.
        loadMyTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer page may already have put its own hook there; only this page's hook is dropped.
        if (refreshCallback == ownRefresh) refreshCallback = null;
    }

}
