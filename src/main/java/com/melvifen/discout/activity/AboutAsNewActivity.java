/*
 * Shows an "about" screen as a vertical list whose back button finishes the activity. The adapter
 * starts empty. Once the menu request returns SUCCESS with a non-empty list, a locally built first
 * row holding the app's version name is put ahead of the server rows and the combined list goes to
 * the adapter. A failed result code or an empty or null list leaves the screen blank, with no
 * version row either.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.AboutAsAdapter;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.AboutAsBean;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.AppUpdater;
import com.melvifen.discout.utils.DiscountApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于我们
 */
public class AboutAsNewActivity extends SwipeBackActivity {
    private Activity activity;
    private AboutAsAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_new);
        activity = this;
        recyclerView = findViewById(R.id.rv_item);

        // Read once on create and captured by the callback, which needs it to be final.
        final String versionName = AppUpdater.getVersionName(this);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(view -> finish());
        LinearLayoutManager linearManager = new LinearLayoutManager(activity);
        linearManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearManager);
        adapter = new AboutAsAdapter();
        recyclerView.setAdapter(adapter);

        DiscountApi.getMenuList(new BaseCallback<OKResponse<List<AboutAsBean>>>() {
            @Override
            public void onSuccess(ApiCall<OKResponse<List<AboutAsBean>>> call) {
                OKResponse<List<AboutAsBean>> response = call.body();
                // Case-insensitive, so "success" or "Success" also count as success.
                if (response.resultCode.equalsIgnoreCase("SUCCESS")) {
                    if (response.data != null && response.data.size() != 0) {
                        List<AboutAsBean> list = new ArrayList<>();
                        // A row built on the client rather than received from the server, given
                        // type "1", the fixed label and the version name as its value.
                        AboutAsBean aboutAsBean = new AboutAsBean();
                        aboutAsBean.setName("版本号");
                        aboutAsBean.setType("1");
                        aboutAsBean.setValue(versionName);
                        list.add(aboutAsBean);
                        // Server rows keep their order after it, so the version row is always at
                        // index 0.
                        list.addAll(response.data);
                        adapter.setItems(list);
                    }
                }
            }
        });
    }
}
