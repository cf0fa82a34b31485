/*
 * Builds the user's profile page: logged-in or logged-out details, a sign-in button whose state
 * comes from the server, and menu rows that open other screens. Displayed data comes from
 * UserSession; loadUser reads it into user and updateUi paints it. Fresh details are fetched
 * through DiscountApi.getUserDetail when the views are built, when the page is shown again, and
 * when the static refreshCallback is run from elsewhere. Each of these callbacks rereads the
 * session. Sign-in state is fetched separately by refreshSignInState and cached in signedIn, which
 * a tap on the sign-in button consults before calling the server.
 */
package com.melvifen.discout.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.callback2.ResultCallback;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.activity.WebViewActivity;
import com.melvifen.discout.utils.AppUpdater;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.SysConfigManager;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.UrlConfig;
import com.melvifen.discout.utils.UserSession;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Implemented by the lambda that initViews stores in refreshCallback, so other code can ask
     * the current page to reload.
     */
    public interface RefreshCallback {
        void refresh();
    }

    public interface ActionCallback {
        void run();
    }

    /**
     * Static hooks shared across instances. Each initViews call replaces refreshCallback, so it
     * acts on the most recently built view, until that view is destroyed.
     */
    public static ActionCallback actionCallback;
    public static RefreshCallback refreshCallback;
    /**
     * This instance's own refresh lambda, kept for the identity comparison in onDestroyView.
     */
    private RefreshCallback ownRefresh;

    private Button loginButton;
    private Button registerButton;
    private Button redPointView;
    private RelativeLayout shareContainer;
    private RelativeLayout feedBackView;
    private RelativeLayout customerServiceView;
    private RelativeLayout upgradeView;
    private RelativeLayout walletView;
    private RelativeLayout couponListView;
    private RelativeLayout gameItemView;
    private RelativeLayout inviteView;
    private RelativeLayout userIconContent;
    private RelativeLayout aboutUsView;
    private LinearLayout unloginDetailView;
    private LinearLayout loginedDetailView;
    private LinearLayout cashoutLayout;
    private LinearLayout levelLayout;
    private LinearLayout coinInfoLayout;
    private LinearLayout cashoutInfoLayout;
    private TextView userNameText;
    private SimpleDraweeView avatarView;
    private TextView balanceText;
    private TextView couponCountText;
    private TextView gameCountText;
    private TextView levelText;
    private TextView taskText;
    private TextView versionText;
    /**
     * Snapshot of UserSession's user taken by loadUser; null makes updateUi draw the logged-out
     * layout.
     */
    private User user;//用户数据
    private TextView praiseSizeText;
    /**
     * Last sign-in answer from the server; updateUi resets it to false on the logged-out path.
     */
    private boolean signedIn = false;

    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        return fragment;
    }

    /**
     * Does nothing when logged out. Otherwise it asks completeHaveTask, and on a SUCCESS code in
     * any letter case it unboxes data to boolean, so data must be a Boolean. The button then shows
     * 已签到 (signed in), greyed and disabled, or 签到 (sign in) in #ee1458 and enabled. Any other code
     * leaves the button as it was.
     */
    private void refreshSignInState() {//刷新签到状态
        if (UserSession.getInstance().getUser() != null) {
            DiscountApi.completeHaveTask(new BaseCallback<OKResponse>() {
                @Override
                public void onSuccess(ApiCall<OKResponse> apiCall) {
                    if (apiCall.body().resultCode.equalsIgnoreCase("SUCCESS")) {
                        signedIn = (boolean) apiCall.body().data;
                        if (signedIn) {
                            taskText.setText("已签到");
                            taskText.setTextColor(Color.parseColor("#9e9e9e"));
                            taskText.setEnabled(false);
                        } else {
                            taskText.setText("签到");
                            taskText.setTextColor(Color.parseColor("#ee1458"));
                            taskText.setEnabled(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing when logged out. Otherwise it asks for fresh details of the session user and,
     * in the same call, refreshes the sign-in state. The detail callback ignores its result and
     * rereads UserSession, so it shows whatever the session holds when the answer arrives.
     */
    private void refreshUserData() {
        if (UserSession.getInstance().getUser() != null) {
            DiscountApi.getUserDetail(getActivity(), UserSession.getInstance().getUser().id, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    loadUser();
                    updateUi();
                }
            });
            refreshSignInState();
        }
    }

    /**
     * Both branches hide loginedDetailView; only the level row and the logged-out panel swap. When
     * logged in, the avatar row becomes clickable and opens user details. When logged out, that
     * row is disabled and the sign-in button is reset to its unsigned look without asking the
     * server.
     */
    private void updateUi() {
        if (user != null) {
            unloginDetailView.setVisibility(View.GONE);
            loginedDetailView.setVisibility(View.GONE);
            levelLayout.setVisibility(View.VISIBLE);
            balanceText.setText(user.balance);
            couponCountText.setText(user.couponcount);
            userNameText.setText(user.username);
            avatarView.setImageResource(R.drawable.user_portrait);
            userIconContent.setEnabled(true);
            userIconContent.setOnClickListener(this);
            levelText.setText("LV" + user.vipLevel);
        } else {
            unloginDetailView.setVisibility(View.VISIBLE);
            levelLayout.setVisibility(View.GONE);
            loginedDetailView.setVisibility(View.GONE);
            userIconContent.setEnabled(false);
            userNameText.setText("欢迎登录");
            avatarView.setImageResource(R.drawable.user_portrait_logout);
            taskText.setText("签到");
            taskText.setTextColor(Color.parseColor("#ee1458"));
            taskText.setEnabled(true);
            signedIn = false;
        }
        // Set on both paths: for example, a sign point of 5 shows "+5积分".
        praiseSizeText.setText("+" + SysConfigManager.getInstance().getSignPoint() + "积分");

        versionText.setText(AppUpdater.getVersionName(getActivity()));
        // The red dot is only ever made visible here; nothing in this class hides it again.
        if (AppUpdater.getInstance().hasNewVersion()) {
            redPointView.setVisibility(View.VISIBLE);
        }

    }

    private void loadUser() {
        user = UserSession.getInstance().getUser();

    }

    /**
     * userIconContent is left out here because updateUi binds and enables it only while a user is
     * logged in.
     */
    private void bindClickListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        upgradeView.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        feedBackView.setOnClickListener(this);
        walletView.setOnClickListener(this);
        couponListView.setOnClickListener(this);
        gameItemView.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        cashoutLayout.setOnClickListener(this);
        coinInfoLayout.setOnClickListener(this);
        cashoutInfoLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        taskText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container) {
        return R.layout.fragment_myself_main_page;
    }

    /**
     * Runs after rootView exists. Every view must be found before updateUi runs, because updateUi
     * writes to all of them.
     */
    @Override
    public void initViews() {
        loginButton = rootView.findViewById(R.id.login_btn);
        registerButton = rootView.findViewById(R.id.register_btn);
        redPointView = rootView.findViewById(R.id.red_point_view);
        customerServiceView = rootView.findViewById(R.id.connect_customer_service);
        upgradeView = rootView.findViewById(R.id.check_upgrade_view);
        shareContainer = rootView.findViewById(R.id.share_container);
        feedBackView = rootView.findViewById(R.id.feed_back_view);
        walletView = rootView.findViewById(R.id.wallet);
        couponListView = rootView.findViewById(R.id.coupon_list);
        gameItemView = rootView.findViewById(R.id.item_game);
        inviteView = rootView.findViewById(R.id.rl_invite);
        userIconContent = rootView.findViewById(R.id.user_icon_content);
        aboutUsView = rootView.findViewById(R.id.about_us_view);
        unloginDetailView = rootView.findViewById(R.id.user_unlogin_detail_view);
        loginedDetailView = rootView.findViewById(R.id.user_logined_detail_view);
        userNameText = rootView.findViewById(R.id.user_name_text_view);
        avatarView = rootView.findViewById(R.id.user_avatar_icon_image_view);
        balanceText = rootView.findViewById(R.id.balance_text);
        couponCountText = rootView.findViewById(R.id.coupon_count_text);
        gameCountText = rootView.findViewById(R.id.game_count_text);
        versionText = rootView.findViewById(R.id.app_version_text);
        cashoutLayout = rootView.findViewById(R.id.ll_cashout);
        levelLayout = rootView.findViewById(R.id.ll_lv);
        coinInfoLayout = rootView.findViewById(R.id.ll_coin_info);
        cashoutInfoLayout = rootView.findViewById(R.id.ll_cashout_info);
        levelText = rootView.findViewById(R.id.tv_lv);
        taskText = rootView.findViewById(R.id.tv_task);
        praiseSizeText = rootView.findViewById(R.id.tv_praise_size);

        // The hook redraws at once from the session, then refreshUserData fetches fresh details.
        // With a user logged in, refreshSignInState therefore runs twice: once inside
        // refreshUserData and once here.
        refreshCallback = ownRefresh = () -> {
            loadUser();
            refreshUserData();
            updateUi();
            refreshSignInState();
        };

        loadUser();
        updateUi();
        refreshSignInState();
        bindClickListeners();

        // Same detail fetch as refreshUserData but without its sign-in call, which
        // refreshSignInState above has already made.
        if (UserSession.getInstance().getUser() != null) {
            DiscountApi.getUserDetail(getActivity(), UserSession.getInstance().getUser().id, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    loadUser();
                    updateUi();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer page may already have put its own hook there; only this page's hook is dropped.
        if (refreshCallback == ownRefresh) refreshCallback = null;
    }

    /**
     * Called when a FragmentTransaction hides or shows this fragment. Only becoming visible with a
     * logged-in user triggers a reload, using the same two requests refreshUserData makes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (UserSession.getInstance().getUser() != null) {
                DiscountApi.getUserDetail(getActivity(), UserSession.getInstance().getUser().id, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        loadUser();
                        updateUi();
                    }
                });
                refreshSignInState();
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Login and register open the same login screen, and the
     * invite row shares the share row's action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
            case R.id.register_btn:
                Navigator.openLoginMain(getActivity());
                break;
            case R.id.connect_customer_service:
                // startActivity throws when no installed app handles the chat URI; the catch shows
                // a 打开qq失败 toast instead of letting the exception escape.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "打开qq失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case R.id.feed_back_view:
                Navigator.openFeedBack(getActivity());
                break;
            case R.id.check_upgrade_view:
                AppUpdater.getInstance().checkUpdate(getActivity(), true);
                break;
            case R.id.rl_invite:
            case R.id.share_container:
                Navigator.openShareApp(getActivity());
                break;
            case R.id.ll_lv:
                Navigator.openPointRecount(getActivity());
                break;
            case R.id.ll_coin_info:
                // openRecount takes 1 for the coin-info row and 2 for the cashout-info row below.
                Navigator.openRecount(getActivity(), 1);
                break;
            case R.id.about_us_view:
                Navigator.openAboutUs(getActivity());
                break;
            case R.id.ll_cashout_info:
                Navigator.openRecount(getActivity(), 2);
                break;
            case R.id.tv_task:
                // When logged out, the tap goes to requireLogin and returns without reading
                // signedIn.
                if (UserSession.getInstance().getUser() == null) {
                    Navigator.requireLogin(getActivity());
                    return;
                }
                // signedIn holds the last server answer and is false until the first one arrives,
                // so an early tap still sends completeGeneralTask.
                if (signedIn) {
                    ToastUtils.show(context, "已签到");
                } else {
                    DiscountApi.completeGeneralTask(new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(ApiCall<OKResponse> apiCall) {
                            // On success the server's message is toasted, then user data and
                            // sign-in state are fetched again. refreshUserData already calls
                            // refreshSignInState, so sign-in state is requested twice.
                            if (apiCall.body().resultCode.equalsIgnoreCase("SUCCESS")) {
                                ToastUtils.show(context, apiCall.body().resultMsg);
                                refreshUserData();
                                refreshSignInState();
                            }
                        }
                    });
                }
                break;
            case R.id.user_icon_content:
                Navigator.openUserDetailInfo(getActivity());
                break;
            case R.id.ll_cashout:
                // Cashout needs a login; the early return skips openCashOut.
                if (UserSession.getInstance().getUser() == null) {
                    Navigator.openLoginMain(getActivity());
                    return;
                }
                Navigator.openCashOut(getActivity());
                break;
            case R.id.wallet:
                // The wallet page URL is accountUrl with the session's access token appended
                // directly, opened in WebViewActivity with the title 我的钱包 (my wallet).
                WebViewActivity.start(getActivity(), UrlConfig.accountUrl + UserSession.getInstance().getAccessToken(), "我的钱包");
                break;
        }
    }

}
