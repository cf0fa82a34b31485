/*
 * Hosts the main screen: five bottom tabs, each mapped to an index from 0 to 4. The index picks a
 * tag in fragmentTags, a title in updateTitle and a fragment in createFragment, so all three must
 * stay in the same order. switchFragment hides every added tab fragment and then shows or adds the
 * one for the current index. Tabs 0 and 3 are rebuilt on every switch. onCreate also checks the
 * saved login token, listens for package installs, starts location, and one second later loads the
 * popup and splash adverts. The tab index survives recreation through the saved instance state.
 */
package com.melvifen.discout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.danikula.videocache.HttpProxyCacheServer;
import com.network.http.model.ApiCall;
import com.melvifen.discout.activity.BaseFragmentActivity;
import com.melvifen.discout.callback.SimpleCallback;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.fragment.BaseFragment;
import com.melvifen.discout.fragment.MyFragment;
import com.melvifen.discout.fragment.newfragment.CombinationFragment;
import com.melvifen.discout.fragment.newfragment.TaskFragment;
import com.melvifen.discout.fragment.newfragment.WebViewFragment;
import com.melvifen.discout.fragment.newfragment.WelfareFragment;
import com.melvifen.discout.model.AdvertBean;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.res.SimpleResponse;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.ui.AdvertDialog;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.ChannelManager;
import com.melvifen.discout.utils.GameInstallTracker;
import com.melvifen.discout.utils.LocationManager;
import com.melvifen.discout.utils.ObjectPrefs;
import com.melvifen.discout.utils.SysConfigManager;
import com.melvifen.discout.utils.UserSession;
import com.melvifen.discout.utils.MetaDataReader;
import com.melvifen.discout.utils.AppUpdater;
import com.melvifen.discout.utils.webapp.CacheDirs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class MainActivity extends BaseFragmentActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    private RadioGroup tabGroup;
    private TextView titleView;
    /**
     * Static, so it outlives a single activity instance. initFragments resets it to 0 or to the
     * saved value on each onCreate.
     */
    private static int currentIndex = 0;


    private FragmentManager fragmentManager;
    private ArrayList<String> fragmentTags;

    /**
     * Set in onCreate. verifySession uses it for its toast, and it is passed to CacheDirs and
     * LocationManager.
     */
    public static Context activityContext;

    /**
     * Registered for added, replaced and removed packages, but it only acts when the action string
     * equals Intent.ACTION_PACKAGE_ADDED. Other actions are ignored.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && TextUtils.equals("android.intent.action.PACKAGE_ADDED", intent
                    .getAction())) {

                if (intent.getData() != null) {
                    // For data like "package:com.example.app", the scheme-specific part is the
                    // bare package name "com.example.app".
                    String pkgName = intent.getData().getSchemeSpecificPart();
                    // Runs for every added package, before and regardless of the game lookup
                    // below.
                    if (refreshListener != null) {
                        refreshListener.execute();
                    }

                    // Only a package that GameInstallTracker maps to a non-empty game id triggers
                    // the download-url call. Its success callback does nothing.
                    if (!TextUtils.isEmpty(GameInstallTracker.getInstance().getGameIdByPackage(pkgName))) {
                        DiscountApi.getDownloadUrlType2(context, GameInstallTracker.getInstance().getGameIdByPackage(pkgName), new BaseCallback<SimpleResponse>() {
                            @Override
                            public void onSuccess(ApiCall<SimpleResponse> apiCall) {

                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Stays null unless assigned; the receiver checks for null before calling it.
     */
    public static SimpleCallback refreshListener;

    private AdvertBean advert;

    /**
     * Index 0→TaskFragment, 1→WelfareFragment, 2→CombinationFragment, 3→WebViewFragment,
     * 4→MyFragment. Any other index returns null.
     */
    private Fragment createFragment(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = TaskFragment.newInstance();
                break;
            case 1:
                fragment = WelfareFragment.newInstance();
                break;
            case 2:
                fragment = CombinationFragment.newInstance();
                break;
            case 3:
                fragment = WebViewFragment.newInstance();
                break;
            case 4:
                fragment = MyFragment.newInstance();
                break;
        }
        return fragment;
    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);// 安装应用的广播
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);// 替换应用的广播
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);// 删除应用的广播
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }


    private void initFragments(Bundle savedInstanceState) {
        // Tag i belongs to createFragment(i). The tags do not match the class names; they only
        // need to be distinct and stable so fragments restored after recreation can be found
        // again.
        fragmentTags = new ArrayList<>(Arrays.asList("GameListFragment", "CateFragment", "FindFragment", "TaskFragment", "MyFragment"));

        currentIndex = 0;
        if (savedInstanceState != null) {
            // getInt returns 0 when the key is missing.
            currentIndex = savedInstanceState.getInt("currIndex");
            // This needs fragmentManager, which onCreate sets before calling initFragments.
            restoreFragment();
        }
    }

    /**
     * Only a non-empty stored access token is checked with the server.
     */
    private void checkSession() {
        //校验登录状态
        if (!TextUtils.isEmpty(UserSession.getInstance().getAccessToken())) {
            verifySession();
        }
    }

    private void updateTitle(int index) {
        switch (index) {
            case 0:
                titleView.setText("任务");
                break;
            case 1:
                titleView.setText("福利");
                break;
            case 2:
                titleView.setText("组合");
                break;
            case 3:
                titleView.setText("首页");
                break;
            case 4:
                titleView.setText("我的");
                break;
        }
    }


    private void loadAdverts() {
        // The key carries the current date in yyyyMMdd form, so the "shown" flag is per day and a
        // new day starts at 0.
        final String advertKey = "main:advert:" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        int advertShown = ObjectPrefs.getInstance().getInt(advertKey, 0);
        //如果今天没显示过弹窗广告
        if (advertShown == 0) {
            //加载弹窗广告
            DiscountApi.getAdvert(2, new BaseCallback<OKResponse<AdvertBean>>() {
                @Override
                public void onSuccess(ApiCall<OKResponse<AdvertBean>> apiCall) {
                    advert = apiCall.body().data;
                    if (advert != null) {
                        // The flag is set only when an advert came back, so a day with no popup
                        // advert is retried on the next launch.
                        ObjectPrefs.getInstance().putInt(advertKey, 1);
                        //显示
                        new AdvertDialog(MainActivity.this, advert).show();
                    }
                }
            });
        }

        //加载splash广告
        DiscountApi.getAdvert(1, new BaseCallback<OKResponse<AdvertBean>>() {
            @Override
            public void onSuccess(ApiCall<OKResponse<AdvertBean>> apiCall) {
                advert = apiCall.body().data;
                if (advert != null) {
                    // The splash advert is stored for a later launch. For filetype 2, its URL is
                    // also passed to the shared video cache proxy now.
                    ObjectPrefs.getInstance().putObject("advert:splash", advert);
                    if (advert.getFiletype() == 2) {
                        HttpProxyCacheServer proxy = AppContext.getVideoCacheProxy(MainActivity.this);
                        proxy.getProxyUrl(advert.getFileurl());
                    }
                }
            }
        });
    }

    /**
     * The session is cleared only when the response code is exactly "NO_AUTHEN". An empty body, a
     * null code, any other code or a request error leaves the user and token in place.
     */
    private void verifySession() {
        DiscountApi.getAuthen(UserSession.getInstance().getAccessToken(), new BaseCallback<OKResponse>() {
            @Override
            public void onError(ApiCall<OKResponse> apiCall) {
                super.onError(apiCall);
            }

            @Override
            public void onSuccess(ApiCall<OKResponse> apiCall) {
                OKResponse response = apiCall.body();
                if (response != null) {
                    if (response.resultCode != null) {
                        if (response.resultCode.equals("NO_AUTHEN")) {
                            Toast.makeText(activityContext, "登录已过期请重新登录", Toast.LENGTH_SHORT).show();
                            UserSession.getInstance().setUser(null);
                            UserSession.getInstance().setAccessToken("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides the fragment that was restored for the saved tab; switchFragment shows it again when
     * initViews runs.
     */
    private void restoreFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currentIndex));
        if (fragment != null) {
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.textHeadTitle);
        tabGroup = findViewById(R.id.group);
        ((RadioButton) findViewById(R.id.foot_bar_home)).setText(SysConfigManager.getInstance().getMenu1Text());
        // Maps each radio id to its tab index. The home button maps to 3 (title "首页"), not 0. An
        // unmatched id keeps the current index and just shows that tab again.
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.food_bar_trade:
                    currentIndex = 0;
                    break;
                case R.id.foot_bar_im:
                    currentIndex = 2;
                    break;
                case R.id.main_footbar_user:
                    currentIndex = 4;
                    break;
                case R.id.foot_bar_interest:
                    currentIndex = 1;
                    break;
                case R.id.foot_bar_home:
                    currentIndex = 3;
                    break;
            }
            switchFragment();
        });

        // Shows the first tab: index 0, or the index restored from saved state.
        switchFragment();
    }

    /**
     * Example: switching from tab 4 to tab 0 removes the old TaskFragment, creates a new one,
     * hides every added tab fragment, and adds the new one under "GameListFragment", all in one
     * transaction.
     */
    private void switchFragment() {
        updateTitle(currentIndex);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currentIndex));
        if (fragment == null || (currentIndex == 0 || currentIndex == 3)) {
            //任务页和首页每次切换都重新创建; the old one goes, so one fragment stays per tag
            if (fragment != null) transaction.remove(fragment);
            fragment = createFragment(currentIndex);
        }
        // The current fragment may be hidden here too; the show below in the same transaction
        // leaves it visible.
        for (int i = 0; i < fragmentTags.size(); i++) {
            Fragment tabFragment = fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (tabFragment != null && tabFragment.isAdded()) {
                transaction.hide(tabFragment);
            }
        }

        // A freshly created fragment is not added yet, so it is added with its tag; a reused
        // fragment is only shown.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, fragment, fragmentTags.get(currentIndex));
        }

        // Allowing state loss lets a switch commit even after the state has been saved. Executing
        // pending transactions right away means the next findFragmentByTag sees the result.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();

        AppUpdater.getInstance().checkUpdate(this, false);
        initFragments(savedInstanceState);
        // Must be set before CacheDirs.init, checkSession and locate below, which use it.
        activityContext = this;
        initViews();

        CacheDirs.init(activityContext);

        checkSession();

        Log.i("channel", "channel:" + ChannelManager.getInstance().getChannel());
        // Logs the channel from the manifest meta-data next to the one reported by ChannelManager.
        Log.i("channel_xml", "channel:" + MetaDataReader.readMetaData(AppContext.getInstance(), "YYCM_CHANNEL"));

        registerPackageReceiver();


        NetWorkFrom.getInstence().setSource("1");
        //定位
        LocationManager.getInstance().locate(activityContext, null);

        // A Handler created here runs on the main thread's looper, so loadAdverts runs on the UI
        // thread about 1000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdverts();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is initialized when declared, so this check always passes and the receiver
        // registered in onCreate is removed.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing the activity, so the
        // tabs and their state stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initFragments reads this same "currIndex" key when the activity is recreated.
        outState.putInt("currIndex", currentIndex);
    }


}
