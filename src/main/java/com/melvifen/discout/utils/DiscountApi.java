package com.melvifen.discout.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.network.a.a_2;
import com.network.a.j.d_2;
import com.network.a.k.b_2;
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

public class DiscountApi {

    public static void checkPhoneExists(final Activity activity, String phoneNumber, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/user/exist.api").a(activity).a(com.network.a.b.b_2.NO_CACHE);
        //params
        request.a("phone",phoneNumber);
        request.a(callback);
    }

    public static void loginWithVerifyCode(final Activity activity, String phoneNumber, String verifyCode, String inviteCode, final ResultCallback callback) {
        b_2 request = a_2.b("http://api.example/discount/user/verifycode/login.api").a(activity).a(com.network.a.b.b_2.NO_CACHE);
        //params
        request.a("phone",phoneNumber);
        request.a("verifycode",verifyCode);
        request.a("inviteCode",inviteCode);
        request.a("platform",1);
        request.a("version",AppUpdater.getVersionName(activity));
        request.a("deviceno",DeviceInfo.getDeviceInfo(activity));
        request.a(new ProgressDialogCallback<OKResponse<LoginInfo>>(activity) {
            @Override
            public void c(d_2<OKResponse<LoginInfo>> apiCall) {
                OKResponse<LoginInfo> response = apiCall.a();
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                    ToastUtils.show(activity,"登录成功");
                    UserSession.getInstance().setUser(response.data.user);
                    UserSession.getInstance().setAccessToken(response.data.accessToken);
                    UserSession.getInstance().setPhone(phoneNumber);
                    callback.onResult(response.data.user);
                }else{
                    ToastUtils.show(activity,response.resultMsg);
                }
            }
        });
    }

    public static void logout(final Activity activity, String accessToken, final ResultCallback callback) {
        b_2 request = a_2.b("http://api.example/discount/user/logout.api").a(activity).a(com.network.a.b.b_2.NO_CACHE);
        //params
        request.a("accessToken",accessToken);
        request.a(new ProgressDialogCallback<SimpleResponse>(activity) {
            @Override
            public void c(d_2<SimpleResponse> apiCall) {
                SimpleResponse response = apiCall.a();
                callback.onResult(response);
                ToastUtils.show(activity,response.resultMsg);
            }
        });
    }

    public static void sendVerifyCode(final Activity activity, String phoneNumber) {
        b_2 request = a_2.b("http://api.example/discount/verifycode/send.api").a(activity).a(com.network.a.b.b_2.NO_CACHE);
        //params
        request.a("phone",phoneNumber);
        request.a("type",1);
        request.a(new ProgressDialogCallback<SimpleResponse>(activity) {
            @Override
            public void c(d_2<SimpleResponse> apiCall) {
                SimpleResponse response = apiCall.a();
                Toast.makeText(activity, response.resultMsg, Toast.LENGTH_SHORT).show();
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                }
            }
        });
    }

    public static void loginWithWeixin(final Activity activity, String wechatCode, final ResultCallback callback) {
        b_2 request = a_2.b("http://api.example/discount/user/weixin/login.api").a(activity).a(com.network.a.b.b_2.NO_CACHE);
        //params
        request.a("wxcode",wechatCode);
        request.a("platform",1);
        request.a("version",AppUpdater.getVersionName(activity));
        request.a("deviceno",DeviceInfo.getDeviceInfo(activity));
        request.a(new ProgressDialogCallback<OKResponse<LoginInfo>>(activity) {
            @Override
            public void c(d_2<OKResponse<LoginInfo>> apiCall) {
                OKResponse<LoginInfo> response = apiCall.a();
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

    public static void loginWithWeixinVerify(final Activity activity, String phoneNumber, String verifyCode, String wechatCode, String inviteCode, final ResultCallback callback) {
        b_2 request = a_2.b("http://api.example/discount/user/weixin/login.api").a(activity).a(com.network.a.b.b_2.NO_CACHE);
        //params
        request.a("phone",phoneNumber);
        request.a("verifycode",verifyCode);
        request.a("inviteCode",inviteCode);
        request.a("wxcode",wechatCode);
        request.a("platform",1);
        request.a("version",AppUpdater.getVersionName(activity));
        request.a("deviceno",DeviceInfo.getDeviceInfo(activity));
        request.a(new ProgressDialogCallback<OKResponse<LoginInfo>>(activity) {
            @Override
            public void c(d_2<OKResponse<LoginInfo>> apiCall) {
                OKResponse<LoginInfo> response = apiCall.a();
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

    public static void bindWeixin(final Activity activity, String wechatCode, final ResultCallback callback) {
        b_2 request = a_2.b("http://api.example/discount/user/weixin/bind.api").a(activity);
        //params
        request.a("accessToken",UserSession.getInstance().getAccessToken());
        request.a("wxcode",wechatCode);
        request.a("platform",1);
        request.a("version",AppUpdater.getVersionName(activity));
        request.a("deviceno",DeviceInfo.getDeviceInfo(activity));
        request.a(new ProgressDialogCallback<OKResponse<LoginInfo>>(activity) {
            @Override
            public void c(d_2<OKResponse<LoginInfo>> apiCall) {
                OKResponse<LoginInfo> response = apiCall.a();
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

    public static void changeInviteCode(final Activity activity, String inviteCode, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/memberr/invite/change.api").a(activity);
        //params
        request.a("accessToken",UserSession.getInstance().getAccessToken());
        request.a("inviteCode",inviteCode);
        request.a("platform",1);
        request.a("deviceno",DeviceInfo.getDeviceInfo(activity));
        request.a(callback);
    }

    public static void getCarousel(String type, String appId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/carousel/home.api");
        //params
        request.a("type",type);
        request.a("id",appId);
        request.a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getRedEnvelopeDisplay(com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/redenvelope/display.api").a(com.network.a.b.b_2.NO_CACHE);
        //params
        request.a("accessToken",UserSession.getInstance().getAccessToken());
        request.a(callback);
    }

    public static void getAdvert(Integer postId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/common/advert.api").a("posid",postId.intValue()).a("platform","1").a("imei", DeviceUtils.getDeviceId2(MainActivity.activityContext));
        request.a(callback);
    }

    public static void getGameList(int pageNum, String pageSize, com.network.a.c.a_2 callback) {
        if(pageNum==1){
            b_2 request = a_2.b("http://api.example/discount/game/list.api").a("pagenum",pageNum).a("pagesize",pageSize).a(com.network.a.b.b_2.NO_CACHE);
            request.a(callback);
        }else {
            b_2 request = a_2.b("http://api.example/discount/game/list.api").a("pagenum",pageNum).a("pagesize",pageSize).a(com.network.a.b.b_2.NO_CACHE);
            request.a(callback);
        }
    }

    public static void getCombineList(int pageNum, String pageSize, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/game/combine.api").a("pagenum",pageNum).a("pagesize",pageSize).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getCombineDetail(String subjectId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/game/combine/detail.api").a("subjectid",subjectId).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getHotGameList(String pageNum, String pageSize, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/recomment/hotgamelist.api").a("pagenum",pageNum).a("pagesize",pageSize).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getUserDetail(final Context context, String userId, final ResultCallback callback) {
        b_2 request = a_2.b("http://api.example/discount/user/detail.api").a("userid",userId).a(com.network.a.b.b_2.NO_CACHE);
        request.a(new BaseCallback<OKResponse<User>>() {
            @Override
            public void c(d_2<OKResponse<User>> apiCall) {
                OKResponse<User> response = apiCall.a();
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                    UserSession.getInstance().setUser(response.data);
                    Log.e("更新","用户信息已更新");
                    callback.onResult(response.data);
                }else{
                    ToastUtils.show(context,response.resultMsg);
                }
            }
        });
    }

    public static void getGameDetail(String gameId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/game/detail.api").a("gameid",gameId).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getAuthen(String accessToken, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/user/authen.api").a("accessToken",accessToken).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void trackTask(Context context,String taskId, int status, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/task/track.api").a("taskid",taskId).a("accessToken",UserSession.getInstance().getAccessToken())
        .a("devicebrand",android.os.Build.BRAND).a("devicemodel",android.os.Build.MODEL).a("deviceversion",android.os.Build.VERSION.RELEASE)
        .a("type",status).a("mac",DeviceInfo.getMacAddress()).a("deviceno",DeviceUtils.getDeviceId2(context)).a("platform","1");
        request.a(callback);
    }

    public static void checkUpdate(com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/version/update.api").a(com.network.a.b.b_2.NO_CACHE).a("channel",ChannelManager.getInstance().getChannel());
        request.a(callback);
    }

    public static void sendFeedback(final Activity activity, String feedbackContent, final ResultCallback resultCallback) {
        b_2 request = a_2.b("http://api.example/discount/user/feedback.api").a(activity).a(com.network.a.b.b_2.NO_CACHE).a("content",feedbackContent).a("appid",0).a("userid", UserSession.getInstance().getUser().id);
        request.a(new ProgressDialogCallback<SimpleResponse>(activity) {
            @Override
            public void c(d_2<SimpleResponse> apiCall) {
                SimpleResponse response = apiCall.a();
                if(response.resultCode.equalsIgnoreCase("SUCCESS")){
                    resultCallback.onResult(apiCall);
                }else{
                    Toast.makeText(activity,response.resultMsg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void getTaskDetail(Context context,String taskId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/task/detail.api").a("taskid",taskId).a("deviceno", DeviceUtils.getDeviceId2(context)).a("accessToken",UserSession.getInstance().getAccessToken()).a("platform",1).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void receiveTask(Context context, String taskId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/task/receive.api").a("taskid",taskId).a("deviceno",DeviceUtils.getDeviceId2(context)).a("accessToken",UserSession.getInstance().getAccessToken()).a("platform",1).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void playTask(Context context, String taskId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/task/play.api").a("taskid",taskId).a("deviceno",DeviceUtils.getDeviceId2(context)).a("accessToken",UserSession.getInstance().getAccessToken()).a("platform",1).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getTaskResult(Context context,String taskId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/task/result.api").a("taskid",taskId).a("deviceno",DeviceUtils.getDeviceId2(context)).a("accessToken",UserSession.getInstance().getAccessToken()).a("platform",1).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void abandonTask(Context context,String receiveId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/task/abandon.api").a("receiveid",receiveId).a("deviceno",DeviceUtils.getDeviceId2(context)).a("accessToken",UserSession.getInstance().getAccessToken()).a("platform",1).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getTaskList(Context context,int pagenum,String lat,String lng, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/task/list.api").a("pagenum",pagenum).a("deviceno",DeviceUtils.getDeviceId2(context)).a("accessToken",UserSession.getInstance().getAccessToken()).a("platform",1)
                .a("lat",lat).a("lnt",lng).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getMyTasks(Context context,int pagenum, String taskType, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/task/mine.api").a("status",taskType).a("pagenum",pagenum).a("tasktype","2").a("deviceno",DeviceUtils.getDeviceId2(context)).a("accessToken",UserSession.getInstance().getAccessToken()).a("platform",1).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getAccount(com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/user/account.api").a("accessToken",UserSession.getInstance().getAccessToken());
        request.a(callback);
    }

    public static void getCoinLog(int pagenum, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/member/account/coinlog.api").a("pagenum",pagenum).a("accessToken",UserSession.getInstance().getAccessToken());
        request.a(callback);
    }

    public static void getWithdrawOptions(String appId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/user/withdraw/options.api").a("platform","1").a("type",appId);
        request.a(callback);
    }

    public static void withdraw(Context context, int coin, int payType, int rechargeType, int rechargeId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/user/withdraw.api").a("accessToken",UserSession.getInstance().getAccessToken()).a("coin",coin).a("deviceno", DeviceUtils.getDeviceId2(context)).a("deviceType",1).a("payType",payType).a("rechargeType",rechargeType).a("rechargeId",rechargeId);
        request.a(callback);
    }

    public static void getCashLog(int pageNum, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/member/account/cashlog.api").a("pagenum",pageNum).a("accessToken",UserSession.getInstance().getAccessToken());
        request.a(callback);
    }

    public static void activateChannel(final Context context, com.network.a.c.a_2 callback){
        b_2 request = a_2.b("http://api.example/discount/channel/activate.api").a("mac",DeviceInfo.getMacAddress()).a("imei",DeviceUtils.getDeviceId2(context)).a("version",AppUpdater.getVersionCode((Activity) context));
        request.a(callback);
    }

    public static Bitmap getVideoFrame(String videoPath) throws IOException {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath,new HashMap<String, String>());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            com.c.a.a.a.a.a.a_2.a(ex);
        } finally {
            retriever.release();
        }
        return bitmap;
    }

    public static void getDownloadUrlType1(final Context context, String gameId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/userwap/download.api").a("gameid",gameId)
                .a("type","1")
                .a("prevpage", NetWorkFrom.getInstence().getFrom())
                .a("module",NetWorkFrom.getInstence().getModol())
                .a("page",NetWorkFrom.getInstence().getSource())
                .a("mac",DeviceInfo.getMacAddress())
                .a("imei",DeviceUtils.getDeviceId2(context))
                .a("source","1");
        request.a(callback);
    }

    public static void getDownloadUrlType2(Context context, String gameId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/userwap/download.api").a("gameid",gameId)
                .a("type","2")
                .a("prevpage", NetWorkFrom.getInstence().getFrom())
                .a("module",NetWorkFrom.getInstence().getModol())
                .a("page",NetWorkFrom.getInstence().getSource())
                .a("mac",DeviceInfo.getMacAddress())
                .a("imei",DeviceUtils.getDeviceId2(context))
                .a("source","1");
        request.a(callback);
    }

    public static void getPointLog(int pageNum, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/member/account/pointlog.api").a("pagenum",pageNum).a("accessToken",UserSession.getInstance().getAccessToken());
        request.a(callback);
    }

    public static void getDownloadUrlType3(Context context, String gameId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/userwap/download.api").a("gameid",gameId)
                .a("type","3")
                .a("prevpage", NetWorkFrom.getInstence().getFrom())
                .a("module",NetWorkFrom.getInstence().getModol())
                .a("page",NetWorkFrom.getInstence().getSource())
                .a("mac",DeviceInfo.getMacAddress())
                .a("imei",DeviceUtils.getDeviceId2(context))
                .a("source","1");
        request.a(callback);
    }

    public static void getDownloadUrlType4(Context context, String gameId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/userwap/download.api").a("gameid",gameId)
                .a("type","4")
                .a("prevpage", NetWorkFrom.getInstence().getFrom())
                .a("module",NetWorkFrom.getInstence().getModol())
                .a("page",NetWorkFrom.getInstence().getSource())
                .a("mac",DeviceInfo.getMacAddress())
                .a("imei",DeviceUtils.getDeviceId2(context))
                .a("source","1");
        request.a(callback);
    }

    public static void getDownloadUrlType5(Context context, String gameId, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/userwap/download.api").a("gameid",gameId)
                .a("type","5")
                .a("prevpage", NetWorkFrom.getInstence().getFrom())
                .a("module",NetWorkFrom.getInstence().getModol())
                .a("page",NetWorkFrom.getInstence().getSource())
                .a("mac",DeviceInfo.getMacAddress())
                .a("imei",DeviceUtils.getDeviceId2(context))
                .a("source","1");
        request.a(callback);
    }

    public static void getRedEnvelopeCountdown(String doub, String key, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/redenvelope/countdown.api").a("accessToken",UserSession.getInstance().getAccessToken()).a("doub",doub).a("key",key).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getMenuList(com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/common/mine/menu/list.api");
        request.a(callback);
    }

    public static void getSystemConfig(com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/version/systemconfig.api").a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void getWeixinUserInfo(String wechatCode, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/user/weixin/userinfo.api").a("wxcode",wechatCode);
        request.a(callback);
    }

    public static void completeHaveTask(com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/task/general/have/done.api").a("accessToken",UserSession.getInstance().getAccessToken()).a("taskid","12").a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void completeGeneralTask(com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/task/general/done.api").a("accessToken",UserSession.getInstance().getAccessToken()).a("taskid","12").a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void completeWelfare(Context context,int welfareid,int stepid, com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/welfare/done.api").a("welfareid",welfareid).a("stepid",stepid).a("imei", DeviceUtils.getDeviceId2(context)).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    //福利列表
    public static void getWelfareList(Context context,com.network.a.c.a_2 callback) {
        b_2 request = a_2.b("http://api.example/discount/welfare/list/v3.api").a("imei", DeviceUtils.getDeviceId2(context)).a(com.network.a.b.b_2.NO_CACHE);
        request.a(callback);
    }

    public static void saveAccessLog(String page) {
        b_2 request = a_2.b("http://api.example/discount/sysaccesslog/savedata.api").a("page",page).a("source","1").a("imei",DeviceUtils.getDeviceId2(MainActivity.activityContext));
        request.a(new BaseCallback<OKResponse<SimpleResponse>>() {
            @Override
            public void c(d_2<OKResponse<SimpleResponse>> apiCall) {

            }
        });
    }
}
