/*
 * Withdrawal screen. On create it loads the coin balance and two lists of withdrawal amounts
 * (option sets "3" and "2") into separate grids, fixes WeChat as the single pay type, and wires
 * throttled clicks. Picking an amount in either grid clears the other grid and records coinAmount,
 * sizeType and sizeId, which the submit button passes to DiscountApi.withdraw. If the user has no
 * bound WeChat, submit starts WeChat authorization instead. The reply fetches the WeChat profile
 * and shows a bind dialog, and confirming binds the account and then submits the same withdrawal.
 * The auth callback sits in a static slot on WXEntryActivity, which onDestroy clears if it still
 * holds this screen's callback.
 */
package com.melvifen.discout.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvifen.discout.AppContext;
import com.melvifen.discout.R;
import com.melvifen.discout.adapter.CoinSizeAdapter;
import com.melvifen.discout.adapter.PayTypeAdapter;
import com.melvifen.discout.callback.ItemSelectListener;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.callback2.ProgressDialogCallback;
import com.melvifen.discout.callback2.ResultCallback;
import com.melvifen.discout.model.MoneyBean;
import com.melvifen.discout.model.WxInfo;
import com.melvifen.discout.model.cashout.PaySizeBean;
import com.melvifen.discout.model.cashout.PayTypeBean;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.ActionSheetHelper;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.ToastUtils;
import com.melvifen.discout.utils.UserSession;
import com.melvifen.discout.utils.image.ImageLoaderProvider;
import com.melvifen.jzq.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 提现
 */
public class CashOutAcitvity extends SwipeBackActivity {

    @BindView(R.id.rl_back)
    RelativeLayout rl_back;

    @BindView(R.id.ll_activa_cashout)
    LinearLayout ll_activa_cashout;
    @BindView(R.id.ll_common_cashout)
    LinearLayout ll_common_cashout;

    @BindView(R.id.textHeadTitle)
    TextView top_title;
    @BindView(R.id.textRight)
    TextView top_right;

    @BindView(R.id.tv_coin_size)
    TextView tv_coin_size;

    @BindView(R.id.recycler_cashout)
    RecyclerView recycler_cashout;

    @BindView(R.id.recycler_coin_size)
    RecyclerView recycler_coin_size;
    @BindView(R.id.recycler_coin_size_common)
    RecyclerView recycler_coin_size_common;

    @BindView(R.id.btn_cashout)
    TextView btn_cashout;

    @BindView(R.id.tv_intro)
    TextView tv_intro;

    /**
     * Built anew on each showBindDialog call. The close button and a finished bind dismiss it.
     */
    private AlertDialog bindDialog;

    private CoinSizeAdapter coinSizeAdapter;
    private CoinSizeAdapter commonCoinSizeAdapter;

    /**
     * setupPayTypes sets this to the first pay type during onCreate, so it is non-null before any
     * tap reaches submit.
     */
    private PayTypeBean selectedPayType;
    /**
     * At most one of the two is non-null, because each grid's listener nulls the other field.
     */
    private PaySizeBean selectedCoinSize,selectedCommonCoinSize;

    private Activity activity;
    private User user;

    /**
     * Zero means no amount is chosen yet, and submit then only shows a toast.
     */
    private int coinAmount;
    /**
     * 3 for a pick from the first grid and 2 for the common grid, matching the option-set code
     * each grid was loaded with.
     */
    private int sizeType;
    private int sizeId;
    /**
     * Auth code from the last successful WeChat reply. The bind request later sends it.
     */
    public String wxCode;
    /**
     * Kept so onDestroy can tell whether the static slot on WXEntryActivity still holds this
     * screen's callback.
     */
    private WXEntryActivity.AuthCallback wxAuthCallback;

    @SuppressLint("CheckResult")
    private void bindClicks() {

        // After the first tap, each click stream drops further taps for one second.
        com.jakewharton.rxbinding2.view.RxView.clicks(rl_back)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    finish();
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(top_right)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    ActionSheetHelper.getInstance().show(activity);
                });

        com.jakewharton.rxbinding2.view.RxView.clicks(tv_intro)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Navigator.openRecount(activity,2);
                });

        // Submit uses a two-second window, so a quick second tap sends no second withdrawal
        // request.
        com.jakewharton.rxbinding2.view.RxView.clicks(btn_cashout)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // The checks run in order: an amount is chosen, then the pay type, then the
                    // WeChat binding.
                    if (coinAmount == 0){
                        ToastUtils.show("请选择金额");
                        return;
                    }
                    // An ALIPAY selection ends the tap with no request and no message.
                    if (selectedPayType.getType().equals("ALIPAY")){
                        return;
                    }
                    // Without a bound WeChat, the tap only starts authorization, and the
                    // withdrawal is sent later from the bind dialog's confirm button.
                    if (!user.isHasWx()) {
                        startWxLogin(activity);
                    }else{
                        // coinAmount, sizeType and sizeId come from the last grid pick. The 1 is
                        // passed as is.
                        DiscountApi.withdraw(activity, coinAmount, 1, sizeType, sizeId, new BaseCallback<OKResponse>() {
                            @Override
                            public void onSuccess(com.network.http.model.ApiCall<OKResponse> call) {
                                // On SUCCESS the screen closes. On failure the server message is
                                // shown and the selection stays for another tap.
                                if (call.body().resultCode .equalsIgnoreCase("SUCCESS")) {
                                    ToastUtils.show("提现申请成功，请等待系统处理");
                                    finish();
                                }else {
                                    ToastUtils.show(call.body().resultMsg );
                                }
                            }
                        });
                    }

                });
    }



    /**
     * Shows the WeChat avatar and name for confirmation. Confirming binds wxCode and then
     * submits the withdrawal with the current selection.
     */
    private void showBindDialog(final String userIcon,final String userName) {
        View view = getLayoutInflater().inflate(R.layout.dialog_wx, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(CashOutAcitvity.this, R.style.my_dialog);
        builder.setView(view);
        bindDialog = builder.create();
        bindDialog.show();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = bindDialog.getWindow().getAttributes();
        // The dialog is 80% of the display width, for example 864 px on a 1080 px wide display.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.8);
        attributes.gravity = Gravity.CENTER;
        bindDialog.getWindow().setAttributes(attributes);
        RelativeLayout rl_close = view.findViewById(R.id.rl_close);
        ImageView iv_wx = view.findViewById(R.id.iv_wx);
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_discrob = view.findViewById(R.id.tv_discrob);
        Button confirm_btn = view.findViewById(R.id.confirm_btn);
        rl_close.setOnClickListener(v ->bindDialog.dismiss());
        ImageLoaderProvider.getInstance().displayUrl(userIcon, iv_wx, null);
        tv_name.setText(userName);
        tv_discrob.setText("该微信将绑定您的账号，是否确认绑定？");
        confirm_btn.setText("立即绑定");
        confirm_btn.setOnClickListener(v -> {
            DiscountApi.bindWeixin(activity, wxCode, new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    // Dismissed before the withdrawal request, so a failed withdrawal leaves only
                    // a toast on the main screen.
                    bindDialog.dismiss();
                    // Replaces the session snapshot taken in onCreate, so a later submit tap reads
                    // isHasWx from the user returned by the bind.
                    user = (User) data;
                    // The same request the submit button sends, using the selection current when
                    // confirm is tapped.
                    DiscountApi.withdraw(activity, coinAmount, 1, sizeType, sizeId, new BaseCallback<OKResponse>() {
                        @Override
                        public void onSuccess(com.network.http.model.ApiCall<OKResponse> call) {
                            if (call.body().resultCode .equalsIgnoreCase("SUCCESS")) {
                                ToastUtils.show("提现申请成功，请等待系统处理");
                                finish();
                            }else {
                                ToastUtils.show(call.body().resultMsg );
                            }
                        }
                    });

                }
            });
        });

    }

    /**
     * Builds a one-entry list, WeChat only, with the type code WEIXIN that submit compares
     * against.
     */
    private void loadPayTypes() {
        List<PayTypeBean> payTypes = new ArrayList<>();
        payTypes.add(createPayType("微信", R.drawable.icon_wxcashout, "WEIXIN"));
        setupPayTypes(payTypes);
    }

    /**
     * Fills a three-column grid for option set "3". A null or empty list hides the whole section
     * and leaves coinSizeAdapter null, which the common grid's listener checks for.
     */
    private void setupCoinSizes(final List<PaySizeBean> sizes) {
        if (sizes!=null&&sizes.size()!=0) {
            coinSizeAdapter = new CoinSizeAdapter(activity, 1);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
            recycler_coin_size.setLayoutManager(gridLayoutManager);
            recycler_coin_size.setAdapter(coinSizeAdapter);
            coinSizeAdapter.appendItems(sizes);
            coinSizeAdapter.setItemClickListener(new ItemSelectListener<PaySizeBean, CoinSizeAdapter.ViewHolder>() {
                @Override
                public void onItemSelected(int position, PaySizeBean item, int count, CoinSizeAdapter.ViewHolder holder) {
                    super.onItemSelected(position, item, count, holder);
                    // A first pick, or a pick of a different item, takes over the selection and
                    // clears the common grid. Re-tapping the current item only rewrites the three
                    // fields below.
                    if (selectedCoinSize == null) {
                        selectedCoinSize = item;
                        selectedCommonCoinSize =null;
                        // The common grid has no adapter while its list is empty or not yet arrived.
                        if (commonCoinSizeAdapter != null) commonCoinSizeAdapter.clearSelection();
                    } else if (selectedCoinSize != item) {
                        selectedCoinSize =item;
                        selectedCommonCoinSize = null;
                        if (commonCoinSizeAdapter != null) commonCoinSizeAdapter.clearSelection();
                    }
                    // For example, an item with coin 500 and id 7 gives coinAmount 500, sizeType 3
                    // and sizeId 7.
                    coinAmount = selectedCoinSize.getCoin();
                    sizeType = 3;
                    sizeId = selectedCoinSize.getId();
                }
            });
        }else {
            ll_activa_cashout.setVisibility(View.GONE);
        }

    }

    public PayTypeBean createPayType(final String title, final int iconRes, final String type) {
        PayTypeBean bean = new PayTypeBean();
        bean.setName(title);
        bean.setIcon(iconRes);
        bean.setType(type);
        return bean;
    }

    /**
     * Needs at least one entry, because get(0) below fails on an empty list.
     */
    private void setupPayTypes(List<PayTypeBean> payTypes) {
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recycler_cashout.setLayoutManager(gridLayoutManager);

        recycler_cashout.setAdapter(payTypeAdapter);
        payTypeAdapter.appendItems(payTypes);
        payTypeAdapter.setItemClickListener(new ItemSelectListener<PayTypeBean, PayTypeAdapter.ViewHolder>() {
            @Override
            public void onItemSelected(int position, PayTypeBean item, int count, PayTypeAdapter.ViewHolder holder) {
                super.onItemSelected(position, item, count, holder);
                // Both branches store the tapped item, so the last tap always becomes the pay
                // type.
                if (selectedPayType == null) {
                    selectedPayType = item;
                } else if (selectedPayType != item) {
                    selectedPayType = item;
                }
            }
        });
        // Set without a tap, so submit has a pay type to compare even if the user never touches
        // this grid.
        selectedPayType = payTypes.get(0);
    }


    /**
     * 微信授权登录
     * 调取微信获取授权
     */
    public void startWxLogin(Context context) {
        // Returns before any callback is registered, so nothing waits on a reply that cannot come.
        if (!AppContext.wxApi.isWXAppInstalled ()) {
            Toast.makeText(context, "你还没有安装微信！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored both in the static slot that WXEntryActivity calls and in this screen's field. A
        // later call replaces the earlier callback.
        WXEntryActivity.authCallback = wxAuthCallback = resp -> {
            // Zero takes the success path with the returned auth code. Any other value is reported
            // as cancelled.
            if (resp.errCode == 0) {
                // The reply is cast to SendAuth.Resp to read the one-time code, which is kept for
                // the bind request.
                wxCode = ((com.tencent.mm.opensdk.modelmsg.SendAuth.Resp) resp).code;
                DiscountApi.getWeixinUserInfo(wxCode,
                        new ProgressDialogCallback<OKResponse<WxInfo>>(activity) {
                            @Override
                            public void onSuccess(com.network.http.model.ApiCall<OKResponse<WxInfo>> call) {
                                OKResponse<WxInfo> resultData = call.body();
                                if (resultData.resultCode
                                        .equalsIgnoreCase("SUCCESS")){
                                    // The bind dialog opens only after the user info arrives, so
                                    // wxCode is already set when confirm is tapped.
                                    showBindDialog(resultData.data.wxopenavatar,resultData.data.wxopennikename);
                                } else {
                                    ToastUtils.show(activity,resultData.resultMsg );
                                }

                            }
                        });
            } else {
                Toast.makeText(activity, "登录取消", Toast.LENGTH_SHORT).show();
            }
        };

        com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
        // The snsapi_userinfo scope lets the code be exchanged for profile data, which the avatar
        // and nickname below come from.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        AppContext.wxApi.sendReq (req);
        // Shown right after the request is sent. The result arrives later through the callback
        // above.
        ToastUtils.show("正在获取微信授权");
    }

    /**
     * Mirrors setupCoinSizes for option set "2": it records sizeType 2 and hides ll_common_cashout
     * when the list is null or empty.
     */
    public void setupCommonCoinSizes(final List<PaySizeBean> commonsizes) {
        if (commonsizes!=null&&commonsizes.size()!=0){
            commonCoinSizeAdapter = new CoinSizeAdapter(activity, 1);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
            recycler_coin_size_common.setLayoutManager(gridLayoutManager);
            recycler_coin_size_common.setAdapter(commonCoinSizeAdapter);
            commonCoinSizeAdapter.appendItems(commonsizes);
            commonCoinSizeAdapter.setItemClickListener(new ItemSelectListener<PaySizeBean, CoinSizeAdapter.ViewHolder>() {
                @Override
                public void onItemSelected(int position, PaySizeBean item, int count, CoinSizeAdapter.ViewHolder holder) {
                    super.onItemSelected(position, item, count, holder);
                    // Same takeover rule as the first grid, but here the first grid's field and
                    // selection are cleared.
                    if (selectedCommonCoinSize == null) {
                        selectedCommonCoinSize = item;
                        selectedCoinSize = null;
                        // The other grid has no adapter while its list is empty or not yet arrived.
                        if (coinSizeAdapter != null) coinSizeAdapter.clearSelection();
                    } else if (selectedCommonCoinSize != item) {
                        selectedCommonCoinSize = item;
                        selectedCoinSize = null;
                        if (coinSizeAdapter != null) coinSizeAdapter.clearSelection();
                    }
                    // For example, an item with coin 100 and id 3 gives coinAmount 100, sizeType 2
                    // and sizeId 3.
                    coinAmount = selectedCommonCoinSize.getCoin();
                    sizeType = 2;
                    sizeId = selectedCommonCoinSize.getId();
                }
            });
        }else {
            ll_common_cashout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_cashout);
        ButterKnife.bind(this);
        user = UserSession.getInstance().getUser();
        top_title.setText("提现");
        top_right.setVisibility(View.VISIBLE);
        top_right.setText("提现说明");

        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The three requests run independently, so either grid may be built first. The adapter
        // null checks in both listeners cover that.
        DiscountApi.getAccount(new BaseCallback<OKResponse<MoneyBean>>() {
            @Override
                    public void onSuccess(com.network.http.model.ApiCall<OKResponse<MoneyBean>> call) {
                OKResponse<MoneyBean> resultData = call.body();
                if (resultData.resultCode.equalsIgnoreCase("SUCCESS")){
                    // Shows the gold-coin count followed by the coin label.
                    tv_coin_size.setText(resultData.data.getGoldCoin()+" 金币");
                }else{
                    ToastUtils.show(resultData.resultMsg);
                }
            }
        });
        DiscountApi.getWithdrawOptions("3", new BaseCallback<OKResponse<List<PaySizeBean>>>() {
            @Override
            public void onSuccess(com.network.http.model.ApiCall<OKResponse<List<PaySizeBean>>> call) {
                OKResponse<List<PaySizeBean>> resultData = call.body();
                if (resultData.resultCode.equalsIgnoreCase("SUCCESS")){
                    setupCoinSizes(resultData.data);
                }else{
                    ToastUtils.show(resultData.resultMsg);
                }
            }
        });
        DiscountApi.getWithdrawOptions("2", new BaseCallback<OKResponse<List<PaySizeBean>>>() {
            @Override
            public void onSuccess(com.network.http.model.ApiCall<OKResponse<List<PaySizeBean>>> call) {
                OKResponse<List<PaySizeBean>> resultData = call.body();
                if (resultData.resultCode.equalsIgnoreCase("SUCCESS")){
                    setupCommonCoinSizes(resultData.data);
                }else {
                    ToastUtils.show(resultData.resultMsg);
                }
            }
        });
        // Local and synchronous, unlike the requests above, so the pay type exists before the
        // clicks are wired.
        loadPayTypes();
        bindClicks();
    }

    @Override
    protected void onDestroy() {
        // A WeChat reply after this must not reach this screen's dead window.
        if (WXEntryActivity.authCallback == wxAuthCallback) {
            WXEntryActivity.authCallback = null;
        }
        super.onDestroy();
    }
}
