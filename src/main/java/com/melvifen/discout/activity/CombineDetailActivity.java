/*
 * Shows one combine. It reads combineId from the intent, requests its details, and on reply sets
 * the title and profile text and fills a vertical list of its games. Before the request, onCreate
 * sets the shared NetWorkFrom source to "4", and it then logs access with the same code.
 * prepareData and onDestroy add no behaviour.
 */
package com.melvifen.discout.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.CombineGameListAdapter;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.CombineBean;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.DiscountApi;

public class CombineDetailActivity extends SwipeBackActivity {
    private TextView titleView;
    private TextView reasonView;
    private RecyclerView gameList;
    private Context context;
    private String combineId;

    /**
     * Runs when the reply arrives. The layout manager and the adapter are built on each call, from
     * the games the combine holds.
     */
    private void showCombine(CombineBean combine) {
        titleView.setText(combine.getName());
        reasonView.setText(combine.getProfile());
        gameList.setLayoutManager(new LinearLayoutManager(context));
        CombineGameListAdapter gameListAdapter = new CombineGameListAdapter(context, getLayoutInflater(), combine.getGames());
        gameList.setAdapter(gameListAdapter);
    }

    private void prepareData() {
    }


    private void loadCombine() {
        DiscountApi.getCombineDetail(combineId, new BaseCallback<OKResponse<CombineBean>>() {
            @Override
            public void onSuccess(ApiCall<OKResponse<CombineBean>> call) {
                // The body's data goes to showCombine with no branch on the result code.
                OKResponse<CombineBean> res = call.body();
                CombineBean combine = res.data;
                showCombine(combine);
            }
        });
    }

    public void readIntent() {
        // Null when the intent has no combineId extra. loadCombine then sends the request with
        // that null.
        combineId = getIntent().getStringExtra("combineId");
    }

    public void initViews() {
        RelativeLayout to_back = findViewById(R.id.rl_back);
        to_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.textHeadTitle);
        reasonView=findViewById(R.id.tv_combine_recommend_reason);
        gameList = findViewById(R.id.game_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combine_detail);
        context = this;
        // Order matters: loadCombine needs combineId from readIntent, and showCombine needs the
        // views that initViews finds.
        readIntent();
        initViews();
        // The source code "4" is set before the request and is the same code passed to
        // saveAccessLog below.
        NetWorkFrom.getInstence().setSource("4");
        loadCombine();
        prepareData();
        DiscountApi.saveAccessLog("4");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
