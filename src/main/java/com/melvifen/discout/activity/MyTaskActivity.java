/*
 * Shows the user's tasks in four tabs over a ViewPager backed by TaskTabPagerAdapter. While the
 * activity exists, it exposes a static callback that other code can call to rebuild the pager. The
 * callback is set at the end of onCreate and cleared in onDestroy.
 */
package com.melvifen.discout.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.melvifen.discout.R;
import com.melvifen.discout.callback.ActionCallback;
import com.melvifen.discout.adapter.TaskTabPagerAdapter;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;

public class MyTaskActivity extends SwipeBackActivity {

    private Context context;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    /**
     * Non-null only between onCreate and onDestroy of the latest instance. Callers must check for
     * null before calling execute.
     */
    public static ActionCallback taskRefresher;
    private TaskTabPagerAdapter pagerAdapter;

    private void initData() {
    }

    /**
     * Each call creates a new adapter and rebinds the four tab titles, so refreshing reloads every
     * page. bindViews must have run first, because viewPager and tabLayout are used here.
     */
    private void setupPager() {
        pagerAdapter = new TaskTabPagerAdapter(getSupportFragmentManager(), context);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, new String[]{"进行中", "已完成", "待审核", "未通过"});
    }

    public void bindViews() {
        RelativeLayout backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(v -> finish());
        titleView = findViewById(R.id.textHeadTitle);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.game_intro_vp);
        this.titleView.setText("我的任务");
    }

    public void initState() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        context = this;
        initState();
        bindViews();
        setupPager();
        initData();
        taskRefresher = new ActionCallback() {
            @Override
            public void execute() {
                setupPager();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskRefresher = null;
    }
}
