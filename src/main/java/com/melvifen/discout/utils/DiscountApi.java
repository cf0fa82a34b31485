/*
 * Wraps the discount backend's HTTP endpoints as static methods, plus a helper that pulls one
 * frame from a video. Each network method builds a POST through RequestFactory and adds form
 * parameters, often the access token from UserSession, device identifiers from DeviceUtils and
 * DeviceInfo, and a platform flag. Most methods pass the reply straight to the caller's Callback.
 * The login, bind, logout, verify-code, feedback and user-detail methods wrap the reply instead.
 * On a SUCCESS result code they write the returned user and token into UserSession and then hand
 * the result to a ResultCallback. Token-bearing calls read UserSession when they run, so a login
 * has to store a token first for them to send one.
 */
package com.melvifen.discout.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.network.http.RequestFactory;
import com.network.http.cache.CacheMode;
import com.network.http.callback.Callback;
import com.network.http.model.ApiCall;
import com.network.http.request.PostRequest;
import com.melvifen.discout.MainActivity;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.callback2.ProgressDialogCallback;
import com.melvifen.discout.callback2.ResultCallback;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.res.SimpleResponse;
import com.melvifen.discout.model.user.LoginInfo;
import com.melvifen.discout.model.user.User;

import java.io.IOException;
import java.util.HashMap;

/**
 * Has no fields. Shared state is read at call time from the UserSession, NetWorkFrom and
 * ChannelManager singletons, so results depend on what those hold when each method runs.
 */
public class DiscountApi {

    public static void checkPhoneExists(final Activity activity, String phoneNumber, Callback callback) {
        // The request is tagged with the activity that started it. NO_CACHE tells the request
        // layer to go to the server rather than answer from a stored reply, since whether a phone
        // exists can change.
        PostRequest request = RequestFactory.post("https://api.example/discount/user/exist.api").tag(activity).cacheMode(CacheMode.NO_CACHE);
        //params
        request.params("phone",phoneNumber);
        // The reply is not inspected here. The caller's Callback gets it as-is and must parse and
        // check the result code itself.
        request.execute(callback);
    }

    /**
     * On success, shows a toast, fills UserSession with the user, token and phone number, then
     * passes the User to callback. On any other result code it only toasts resultMsg, and callback
     * is never called. ProgressDialogCallback is bound to the activity, which is why an Activity
     * rather than a plain Context is required.
     */
    public static void loginWithVerifyCode(final Activity activity, String phoneNumber, String verifyCode, String inviteCode, final ResultCallback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/user/verifycode/login.api").tag(activity).cacheMode(CacheMode.NO_CACHE);
        //params
        request.params("phone",phoneNumber);
        request.params("verifycode",verifyCode);
        request.params("inviteCode",inviteCode);
        request.params("platform",1);
        request.params("version",AppUpdater.getVersionName(activity));
        // Version name and device info go with the login so the server can tie the session to this
        // install. The later task calls send DeviceUtils.getDeviceId under the same deviceno key.
        request.params("deviceno",DeviceInfo.getDeviceInfo(activity));
        request.execute(new ProgressDialogCallback<OKResponse<LoginInfo>>(activity) {
            @Override
            public void onSuccess(ApiCall<OKResponse<LoginInfo>> apiCall) {
                OKResponse<LoginInfo> response = apiCall.body();
                // equalsIgnoreCase accepts any casing of SUCCESS. resultCode must be non-null for
                // this comparison to run.
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                    ToastUtils.show(activity,"登录成功");
                    // User and token are stored before callback.onResult, so anything the callback
                    // triggers, such as a token-bearing request, already sees the new session.
                    UserSession.getInstance().setUser(response.data.user);
                    UserSession.getInstance().setAccessToken(response.data.accessToken);
                    // Only this login path records the phone number. The login paths that send
                    // wxcode leave the stored phone as it was.
                    UserSession.getInstance().setPhone(phoneNumber);
                    callback.onResult(response.data.user);
                }else{
                    ToastUtils.show(activity,response.resultMsg);
                }
            }
        });
    }

    /**
     * Takes the token as an argument instead of reading UserSession. The code shown here does not
     * clear the session; the caller's ResultCallback receives the SimpleResponse whatever its
     * result code.
     */
    public static void logout(final Activity activity, String accessToken, final ResultCallback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/user/logout.api").tag(activity).cacheMode(CacheMode.NO_CACHE);
        //params
        request.params("accessToken",accessToken);
        request.execute(new ProgressDialogCallback<SimpleResponse>(activity) {
            @Override
            public void onSuccess(ApiCall<SimpleResponse> apiCall) {
                SimpleResponse response = apiCall.body();
                // The callback runs before the toast and gets the raw response, so it must check
                // resultCode itself to tell success from failure.
                callback.onResult(response);
                ToastUtils.show(activity,response.resultMsg);
            }
        });
    }

    /**
     * Has no callback. The caller learns nothing about the outcome, and the user only sees the
     * server's resultMsg in a toast.
     */
    public static void sendVerifyCode(final Activity activity, String phoneNumber) {
        PostRequest request = RequestFactory.post("https://api.example/discount/verifycode/send.api").tag(activity).cacheMode(CacheMode.NO_CACHE);
        //params
        request.params("phone",phoneNumber);
        request.params("type",1);
        request.execute(new ProgressDialogCallback<SimpleResponse>(activity) {
            @Override
            public void onSuccess(ApiCall<SimpleResponse> apiCall) {
                SimpleResponse response = apiCall.body();
                Toast.makeText(activity, response.resultMsg, Toast.LENGTH_SHORT).show();
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                }
            }
        });
    }

    /**
     * Same success path as loginWithVerifyCode but with no success toast and no phone number
     * stored. On failure it toasts resultMsg and does not call callback.
     */
    public static void loginWithWeixin(final Activity activity, String wechatCode, final ResultCallback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/user/weixin/login.api").tag(activity).cacheMode(CacheMode.NO_CACHE);
        //params
        request.params("wxcode",wechatCode);
        request.params("platform",1);
        request.params("version",AppUpdater.getVersionName(activity));
        request.params("deviceno",DeviceInfo.getDeviceInfo(activity));
        request.execute(new ProgressDialogCallback<OKResponse<LoginInfo>>(activity) {
            @Override
            public void onSuccess(ApiCall<OKResponse<LoginInfo>> apiCall) {
                OKResponse<LoginInfo> response = apiCall.body();
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                    UserSession.getInstance().setUser(response.data.user);
                    UserSession.getInstance().setAccessToken(response.data.accessToken);
                    callback.onResult(response.data.user);
                }else{
                    ToastUtils.show(activity,response.resultMsg);
                }
            }
        });
    }

    /**
     * Posts to the same endpoint as loginWithWeixin and adds phone, verify code and invite code to
     * the wxcode. Success and failure handling are identical to loginWithWeixin.
     */
    public static void loginWithWeixinVerify(final Activity activity, String phoneNumber, String verifyCode, String wechatCode, String inviteCode, final ResultCallback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/user/weixin/login.api").tag(activity).cacheMode(CacheMode.NO_CACHE);
        //params
        request.params("phone",phoneNumber);
        request.params("verifycode",verifyCode);
        request.params("inviteCode",inviteCode);
        request.params("wxcode",wechatCode);
        request.params("platform",1);
        request.params("version",AppUpdater.getVersionName(activity));
        request.params("deviceno",DeviceInfo.getDeviceInfo(activity));
        request.execute(new ProgressDialogCallback<OKResponse<LoginInfo>>(activity) {
            @Override
            public void onSuccess(ApiCall<OKResponse<LoginInfo>> apiCall) {
                OKResponse<LoginInfo> response = apiCall.body();
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                    UserSession.getInstance().setUser(response.data.user);
                    UserSession.getInstance().setAccessToken(response.data.accessToken);
                    callback.onResult(response.data.user);
                }else{
                    ToastUtils.show(activity,response.resultMsg);
                }
            }
        });
    }

    /**
     * Unlike the login calls, no cacheMode is set here, so the request layer's default mode
     * applies. Sends the current session token, and on success replaces both the session user and
     * the token with the ones returned.
     */
    public static void bindWeixin(final Activity activity, String wechatCode, final ResultCallback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/user/weixin/bind.api").tag(activity);
        //params
        request.params("accessToken",UserSession.getInstance().getAccessToken());
        request.params("wxcode",wechatCode);
        request.params("platform",1);
        request.params("version",AppUpdater.getVersionName(activity));
        request.params("deviceno",DeviceInfo.getDeviceInfo(activity));
        request.execute(new ProgressDialogCallback<OKResponse<LoginInfo>>(activity) {
            @Override
            public void onSuccess(ApiCall<OKResponse<LoginInfo>> apiCall) {
                OKResponse<LoginInfo> response = apiCall.body();
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                    UserSession.getInstance().setUser(response.data.user);
                    UserSession.getInstance().setAccessToken(response.data.accessToken);
                    callback.onResult(response.data.user);
                }else{
                    ToastUtils.show(activity,response.resultMsg);
                }
            }
        });
    }

    /**
     * Needs a stored access token. The raw reply goes to the caller's Callback unchecked.
     */
    public static void changeInviteCode(final Activity activity, String inviteCode, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/memberr/invite/change.api").tag(activity);
        //params
        request.params("accessToken",UserSession.getInstance().getAccessToken());
        request.params("inviteCode",inviteCode);
        request.params("platform",1);
        request.params("deviceno",DeviceInfo.getDeviceInfo(activity));
        request.execute(callback);
    }

    /**
     * appId travels under the key id. Setting cacheMode after the params has the same effect as
     * chaining it, because the same request object is executed.
     */
    public static void getCarousel(String type, String appId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/carousel/home.api");
        //params
        request.params("type",type);
        request.params("id",appId);
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    /**
     * The token is read from UserSession when this runs. Whatever the session holds at that
     * moment, set or not, is what gets sent.
     */
    public static void getRedEnvelopeDisplay(Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/redenvelope/display.api").cacheMode(CacheMode.NO_CACHE);
        //params
        request.params("accessToken",UserSession.getInstance().getAccessToken());
        request.execute(callback);
    }

    public static void getAdvert(Integer postId, Callback callback) {
        // postId is unboxed with intValue(), so it must be non-null. The device id comes from
        // MainActivity.activityContext, not from a caller-supplied context, and platform is sent
        // as the string "1" rather than the integer used by the login calls.
        PostRequest request = RequestFactory.post("https://api.example/discount/common/advert.api").params("posid",postId.intValue()).params("platform","1").params("imei", DeviceUtils.getDeviceId(MainActivity.activityContext));
        request.execute(callback);
    }

    /**
     * pageNum is sent as an int and pageSize as a string. Each page is fetched without caching.
     */
    public static void getGameList(int pageNum, String pageSize, Callback callback) {
        if(pageNum==1){
            PostRequest request = RequestFactory.post("https://api.example/discount/game/list.api").params("pagenum",pageNum).params("pagesize",pageSize).cacheMode(CacheMode.NO_CACHE);
            request.execute(callback);
        }else {
            PostRequest request = RequestFactory.post("https://api.example/discount/game/list.api").params("pagenum",pageNum).params("pagesize",pageSize).cacheMode(CacheMode.NO_CACHE);
            request.execute(callback);
        }
    }

    /**
     * Same paging parameters as getGameList, against the combine list endpoint.
     */
    public static void getCombineList(int pageNum, String pageSize, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/game/combine.api").params("pagenum",pageNum).params("pagesize",pageSize).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    /**
     * subjectId is expected to come from an item returned by getCombineList.
     */
    public static void getCombineDetail(String subjectId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/game/combine/detail.api").params("subjectid",subjectId).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    /**
     * Unlike the other list calls, pageNum is a String here, so callers pass the page number
     * already formatted.
     */
    public static void getHotGameList(String pageNum, String pageSize, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/recomment/hotgamelist.api").params("pagenum",pageNum).params("pagesize",pageSize).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    /**
     * Uses BaseCallback rather than ProgressDialogCallback, so it shows no dialog and any Context
     * is enough. On success response.data is the User itself, not a LoginInfo. It replaces the
     * session user and leaves the stored token alone, then passes the user to callback.
     */
    public static void getUserDetail(final Context context, String userId, final ResultCallback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/user/detail.api").params("userid",userId).cacheMode(CacheMode.NO_CACHE);
        request.execute(new BaseCallback<OKResponse<User>>() {
            @Override
            public void onSuccess(ApiCall<OKResponse<User>> apiCall) {
                OKResponse<User> response = apiCall.body();
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                    UserSession.getInstance().setUser(response.data);
                    Log.e("更新","用户信息已更新");
                    callback.onResult(response.data);
                }else{
                    // On failure the caller's callback is skipped and only a toast reports
                    // resultMsg.
                    ToastUtils.show(context,response.resultMsg);
                }
            }
        });
    }

    public static void getGameDetail(String gameId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/game/detail.api").params("gameid",gameId).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    /**
     * Takes the token as a parameter rather than from UserSession, so it can check a token that is
     * not the stored one.
     */
    public static void getAuthen(String accessToken, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/user/authen.api").params("accessToken",accessToken).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    /**
     * Reports a task status change along with device details: Build brand, model and OS release,
     * MAC address and device id. The int status is sent under the key type, and platform as the
     * string "1".
     */
    public static void trackTask(Context context,String taskId, int status, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/task/track.api").params("taskid",taskId).params("accessToken",UserSession.getInstance().getAccessToken())
        .params("devicebrand",android.os.Build.BRAND).params("devicemodel",android.os.Build.MODEL).params("deviceversion",android.os.Build.VERSION.RELEASE)
        .params("type",status).params("mac",DeviceInfo.getMacAddress()).params("deviceno",DeviceUtils.getDeviceId(context)).params("platform","1");
        request.execute(callback);
    }

    public static void checkUpdate(Callback callback) {
        // The channel comes from the ChannelManager singleton, so the update check depends on that
        // channel having been set before this call.
        PostRequest request = RequestFactory.post("https://api.example/discount/version/update.api").cacheMode(CacheMode.NO_CACHE).params("channel",ChannelManager.getInstance().getChannel());
        request.execute(callback);
    }

    /**
     * Requires a user in UserSession, because getUser().id is dereferenced while the request is
     * built, before anything is sent. appid is fixed at 0. On success resultCallback receives the
     * whole ApiCall rather than the body. On failure only a toast appears.
     */
    public static void sendFeedback(final Activity activity, String feedbackContent, final ResultCallback resultCallback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/user/feedback.api").tag(activity).cacheMode(CacheMode.NO_CACHE).params("content",feedbackContent).params("appid",0).params("userid", UserSession.getInstance().getUser().id);
        request.execute(new ProgressDialogCallback<SimpleResponse>(activity) {
            @Override
            public void onSuccess(ApiCall<SimpleResponse> apiCall) {
                SimpleResponse response = apiCall.body();
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                    resultCallback.onResult(apiCall);
                }else{
                    Toast.makeText(activity,response.resultMsg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The task methods that follow share one shape. Each sends a task key, device id, session
     * token and platform 1, uncached, and hands the reply to the caller unchecked.
     */
    public static void getTaskDetail(Context context,String taskId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/task/detail.api").params("taskid",taskId).params("deviceno", DeviceUtils.getDeviceId(context)).params("accessToken",UserSession.getInstance().getAccessToken()).params("platform",1).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    /**
     * Same parameters as getTaskDetail, against the receive endpoint.
     */
    public static void receiveTask(Context context, String taskId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/task/receive.api").params("taskid",taskId).params("deviceno",DeviceUtils.getDeviceId(context)).params("accessToken",UserSession.getInstance().getAccessToken()).params("platform",1).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    /**
     * Same parameters again, against the play endpoint.
     */
    public static void playTask(Context context, String taskId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/task/play.api").params("taskid",taskId).params("deviceno",DeviceUtils.getDeviceId(context)).params("accessToken",UserSession.getInstance().getAccessToken()).params("platform",1).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    /**
     * Same parameters, against the result endpoint.
     */
    public static void getTaskResult(Context context,String taskId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/task/result.api").params("taskid",taskId).params("deviceno",DeviceUtils.getDeviceId(context)).params("accessToken",UserSession.getInstance().getAccessToken()).params("platform",1).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    /**
     * Keys the request by receiveid instead of taskid, so it needs the id returned for a received
     * task rather than the task's own id.
     */
    public static void abandonTask(Context context,String receiveId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/task/abandon.api").params("receiveid",receiveId).params("deviceno",DeviceUtils.getDeviceId(context)).params("accessToken",UserSession.getInstance().getAccessToken()).params("platform",1).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    public static void getTaskList(Context context,int pagenum,String lat,String lng, Callback callback) {
        // lat and lng are passed through as strings. The longitude goes under the key lnt as the
        // server expects it here.
        PostRequest request = RequestFactory.post("https://api.example/discount/task/list.api").params("pagenum",pagenum).params("deviceno",DeviceUtils.getDeviceId(context)).params("accessToken",UserSession.getInstance().getAccessToken()).params("platform",1)
                .params("lat",lat).params("lnt",lng).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    public static void getMyTasks(Context context,int pagenum, String taskType, Callback callback) {
        // The caller's taskType goes into the status parameter. The tasktype parameter itself is
        // fixed to "2".
        PostRequest request = RequestFactory.post("https://api.example/discount/task/mine.api").params("status",taskType).params("pagenum",pagenum).params("tasktype","2").params("deviceno",DeviceUtils.getDeviceId(context)).params("accessToken",UserSession.getInstance().getAccessToken()).params("platform",1).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    public static void getAccount(Callback callback) {
        // No cacheMode is set, so the request layer's default applies to the account lookup.
        PostRequest request = RequestFactory.post("https://api.example/discount/user/account.api").params("accessToken",UserSession.getInstance().getAccessToken());
        request.execute(callback);
    }

    public static void getCoinLog(int pagenum, Callback callback) {
        // Paged coin history for the session token. pagenum is sent as an int.
        PostRequest request = RequestFactory.post("https://api.example/discount/member/account/coinlog.api").params("pagenum",pagenum).params("accessToken",UserSession.getInstance().getAccessToken());
        request.execute(callback);
    }

    public static void getWithdrawOptions(String appId, Callback callback) {
        // The appId argument is sent under the key type. platform is the string "1".
        PostRequest request = RequestFactory.post("https://api.example/discount/user/withdraw/options.api").params("platform","1").params("type",appId);
        request.execute(callback);
    }

    public static void withdraw(Context context, int coin, int payType, int rechargeType, int rechargeId, Callback callback) {
        // All amounts and ids are passed through as ints with no local checks. Validating coin
        // against the balance is left to the server.
        PostRequest request = RequestFactory.post("https://api.example/discount/user/withdraw.api").params("accessToken",UserSession.getInstance().getAccessToken()).params("coin",coin).params("deviceno", DeviceUtils.getDeviceId(context)).params("deviceType",1).params("payType",payType).params("rechargeType",rechargeType).params("rechargeId",rechargeId);
        request.execute(callback);
    }

    public static void getCashLog(int pageNum, Callback callback) {
        // Paged cash history for the session token, same shape as getCoinLog.
        PostRequest request = RequestFactory.post("https://api.example/discount/member/account/cashlog.api").params("pagenum",pageNum).params("accessToken",UserSession.getInstance().getAccessToken());
        request.execute(callback);
    }

    public static void activateChannel(final Context context, Callback callback){
        // Sends the numeric version code, whereas the login calls send the version name.
        PostRequest request = RequestFactory.post("https://api.example/discount/channel/activate.api").params("mac",DeviceInfo.getMacAddress()).params("imei",DeviceUtils.getDeviceId(context)).params("version",AppUpdater.getVersionCode(context));
        request.execute(callback);
    }

    /**
     * Returns null when setDataSource rejects the path with IllegalArgumentException. Any other
     * runtime exception propagates, but only after the finally block has released the retriever.
     * getFrameAtTime() with no argument lets the retriever pick a representative frame, and it may
     * itself return null.
     */
    public static Bitmap getVideoFrame(String videoPath) throws IOException {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The empty header map selects the setDataSource overload that accepts a path or URL
            // with request headers.
            retriever.setDataSource(videoPath,new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            // Released in finally so the native resources are freed on both the success path and
            // the exception path.
            retriever.release();
        }
        return bitmap;
    }

    /**
     * The five getDownloadUrlType methods differ only in the type value. Each sends the referrer
     * fields read from the NetWorkFrom singleton at call time: getFrom as prevpage, getModol as
     * module and getSource as page. NetWorkFrom must be updated before calling for these to
     * reflect the current screen.
     */
    public static void getDownloadUrlType1(final Context context, String gameId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/userwap/download.api").params("gameid",gameId)
                .params("type","1")
                .params("prevpage", NetWorkFrom.getInstence().getFrom())
                .params("module",NetWorkFrom.getInstence().getModol())
                .params("page",NetWorkFrom.getInstence().getSource())
                .params("mac",DeviceInfo.getMacAddress())
                .params("imei",DeviceUtils.getDeviceId(context))
                .params("source","1");
        request.execute(callback);
    }

    /**
     * Identical to getDownloadUrlType1 except type is "2".
     */
    public static void getDownloadUrlType2(Context context, String gameId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/userwap/download.api").params("gameid",gameId)
                .params("type","2")
                .params("prevpage", NetWorkFrom.getInstence().getFrom())
                .params("module",NetWorkFrom.getInstence().getModol())
                .params("page",NetWorkFrom.getInstence().getSource())
                .params("mac",DeviceInfo.getMacAddress())
                .params("imei",DeviceUtils.getDeviceId(context))
                .params("source","1");
        request.execute(callback);
    }

    public static void getPointLog(int pageNum, Callback callback) {
        // Paged point history, same shape as getCoinLog and getCashLog.
        PostRequest request = RequestFactory.post("https://api.example/discount/member/account/pointlog.api").params("pagenum",pageNum).params("accessToken",UserSession.getInstance().getAccessToken());
        request.execute(callback);
    }

    /**
     * Identical to getDownloadUrlType1 except type is "3".
     */
    public static void getDownloadUrlType3(Context context, String gameId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/userwap/download.api").params("gameid",gameId)
                .params("type","3")
                .params("prevpage", NetWorkFrom.getInstence().getFrom())
                .params("module",NetWorkFrom.getInstence().getModol())
                .params("page",NetWorkFrom.getInstence().getSource())
                .params("mac",DeviceInfo.getMacAddress())
                .params("imei",DeviceUtils.getDeviceId(context))
                .params("source","1");
        request.execute(callback);
    }

    /**
     * Identical to getDownloadUrlType1 except type is "4".
     */
    public static void getDownloadUrlType4(Context context, String gameId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/userwap/download.api").params("gameid",gameId)
                .params("type","4")
                .params("prevpage", NetWorkFrom.getInstence().getFrom())
                .params("module",NetWorkFrom.getInstence().getModol())
                .params("page",NetWorkFrom.getInstence().getSource())
                .params("mac",DeviceInfo.getMacAddress())
                .params("imei",DeviceUtils.getDeviceId(context))
                .params("source","1");
        request.execute(callback);
    }

    /**
     * Identical to getDownloadUrlType1 except type is "5".
     */
    public static void getDownloadUrlType5(Context context, String gameId, Callback callback) {
        PostRequest request = RequestFactory.post("https://api.example/discount/userwap/download.api").params("gameid",gameId)
                .params("type","5")
                .params("prevpage", NetWorkFrom.getInstence().getFrom())
                .params("module",NetWorkFrom.getInstence().getModol())
                .params("page",NetWorkFrom.getInstence().getSource())
                .params("mac",DeviceInfo.getMacAddress())
                .params("imei",DeviceUtils.getDeviceId(context))
                .params("source","1");
        request.execute(callback);
    }

    public static void getRedEnvelopeCountdown(String doub, String key, Callback callback) {
        // doub and key are forwarded unchanged alongside the session token. Their meaning lies
        // with the caller and the server.
        PostRequest request = RequestFactory.post("https://api.example/discount/redenvelope/countdown.api").params("accessToken",UserSession.getInstance().getAccessToken()).params("doub",doub).params("key",key).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    public static void getMenuList(Callback callback) {
        // Sends no parameters and sets no cacheMode, so the reply may be served according to the
        // request layer's default.
        PostRequest request = RequestFactory.post("https://api.example/discount/common/mine/menu/list.api");
        request.execute(callback);
    }

    public static void getSystemConfig(Callback callback) {
        // Uncached, so each call fetches the current server configuration.
        PostRequest request = RequestFactory.post("https://api.example/discount/version/systemconfig.api").cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    public static void getWeixinUserInfo(String wechatCode, Callback callback) {
        // Sends only wxcode and no session token, so it can run before any login.
        PostRequest request = RequestFactory.post("https://api.example/discount/user/weixin/userinfo.api").params("wxcode",wechatCode);
        request.execute(callback);
    }

    public static void completeHaveTask(Callback callback) {
        // completeHaveTask and completeGeneralTask send the same fixed taskid and session token.
        // They differ only in endpoint.
        PostRequest request = RequestFactory.post("https://api.example/discount/task/general/have/done.api").params("accessToken",UserSession.getInstance().getAccessToken()).params("taskid","12").cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    public static void completeGeneralTask(Callback callback) {
        // Same parameters as completeHaveTask, against the general done endpoint.
        PostRequest request = RequestFactory.post("https://api.example/discount/task/general/done.api").params("accessToken",UserSession.getInstance().getAccessToken()).params("taskid","12").cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    public static void completeWelfare(Context context,int welfareid,int stepid, Callback callback) {
        // Identified by device id only, with no access token, so welfare steps are tracked per
        // device.
        PostRequest request = RequestFactory.post("https://api.example/discount/welfare/done.api").params("welfareid",welfareid).params("stepid",stepid).params("imei", DeviceUtils.getDeviceId(context)).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    //福利列表
    public static void getWelfareList(Context context,Callback callback) {
        // Also keyed by device id alone, uncached, so the list reflects progress reported through
        // completeWelfare.
        PostRequest request = RequestFactory.post("https://api.example/discount/welfare/list/v3.api").params("imei", DeviceUtils.getDeviceId(context)).cacheMode(CacheMode.NO_CACHE);
        request.execute(callback);
    }

    public static void saveAccessLog(String page) {
        // Fire-and-forget: the empty onSuccess discards the reply, and the caller gets nothing
        // back. The device id is read through MainActivity.activityContext, as in getAdvert.
        PostRequest request = RequestFactory.post("https://api.example/discount/sysaccesslog/savedata.api").params("page",page).params("source","1").params("imei",DeviceUtils.getDeviceId(MainActivity.activityContext));
        request.execute(new BaseCallback<OKResponse<SimpleResponse>>() {
            @Override
            public void onSuccess(ApiCall<OKResponse<SimpleResponse>> apiCall) {

            }
        });
    }
}
