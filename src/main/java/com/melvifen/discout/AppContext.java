/*
 * Sets up app-wide services once per process when the platform creates the application. onCreate
 * registers a default header and footer for SmoothRefreshLayout, starts Fresco, configures the
 * shared NetworkClient, sets up Umeng analytics and WeChat sharing, and picks the Jzvd playback
 * backend. Static fields give other code access to the application Context, this object and the
 * WeChat API. A video cache proxy is created lazily and reused for the life of the application.
 */
package com.melvifen.discout;

import android.app.Application;
import android.content.Context;

import cn.jzvd.Jzvd;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.network.http.cache.CacheMode;
import com.network.http.client.NetworkClient;
import com.network.http.cookie.PersistentCookieJar;
import com.network.http.interceptor.HttpLoggingInterceptor;
import com.network.http.model.HttpHeaders;
import com.network.http.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.melvifen.discout.utils.ChannelManager;
import com.melvifen.discout.utils.JzvdIjkPlayer;
import com.melvifen.discout.view.DefaultCreator;
import com.melvifen.discout.view.SmoothRefreshLayout;
import com.melvifen.discout.view.extra.footer.ClassicFooter;
import com.melvifen.discout.view.extra.header.MaterialHeader;
import com.melvifen.discout.ui.CircleProgressView;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class AppContext extends Application {
    /**
     * 单例模式，返回AppContext实例
     */
    private static AppContext instance;
    /**
     * Assigned in onCreate, so getContext returns null if it is called before the application has
     * been created.
     */
    private static Context appContext;
    private HttpProxyCacheServer videoCacheProxy;

    public static Context getContext() {
        return appContext;
    }


    /**
     * The platform builds the manifest's application class before any activity runs, so instance
     * normally already points here when getInstance is first called.
     */
    public AppContext() {
        instance = this;
    }

    /**
     * The cast requires AppContext to be the application class in the manifest; any other class
     * throws ClassCastException. The proxy is created on the first call and reused after that.
     */
    public static HttpProxyCacheServer getVideoCacheProxy(Context context) {
        AppContext app = (AppContext) context.getApplicationContext();
        if (app.videoCacheProxy == null) {
            app.videoCacheProxy = app.createVideoCacheProxy();
        }
        return app.videoCacheProxy;
    }


    public static String wxAppId = "YOUR_WECHAT_APP_ID";
    public static String wxAppSecret = "YOUR_WECHAT_APP_SECRET";
    /**
     * Null until initWechat runs from onCreate, so it cannot be used any earlier.
     */
    public static IWXAPI wxApi;

    /**
     * Creates the shared API object for wxAppId, then registers that id with it.
     */
    private void initWechat(Application context) {
        wxApi = WXAPIFactory.createWXAPI(
                context, wxAppId, false);
        wxApi.registerApp(wxAppId);
    }


    /**
     * Returns the object recorded by the constructor. Because the method is synchronized,
     * concurrent first calls create at most one fallback instance.
     */
    public synchronized static AppContext getInstance() {
        if (null == instance) {
            instance = new AppContext();
        }
        return instance;
    }


    /**
     * Builds one OkHttpClient and hands it to the NetworkClient singleton, so every request sent
     * through that client gets these timeouts, the cookie jar, no caching, up to 3 retries and the
     * common header test=true. The common params are empty.
     */
    private void initNetwork() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("test", "true");

        HttpParams params = new HttpParams();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // At BODY level, full request and response bodies are written to the log under the "OkGo"
        // tag.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        //超时时间设置，默认60秒
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);

        // Cookies are kept by a jar built on this application context instead of living only in
        // memory.
        builder.cookieJar(new PersistentCookieJar(this));

        NetworkClient.getInstance()
                .init(this)
                .setHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3)
                .addCommonHeaders(headers)
                .addCommonParams(params);
    }

    private HttpProxyCacheServer createVideoCacheProxy() {
        return new HttpProxyCacheServer(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Registered before any activity inflates a layout. Refresh layouts then get a
        // MaterialHeader padded 20dp above and below, converted to pixels for each layout's
        // context, and a ClassicFooter.
        SmoothRefreshLayout.setDefaultCreator(new DefaultCreator() {
            @Override
            public void createHeader(SmoothRefreshLayout layout) {
                MaterialHeader header = new MaterialHeader(layout.getContext());
                header.setPadding(0, CircleProgressView.dpToPx(layout.getContext(),20), 0, CircleProgressView.dpToPx(layout.getContext(),20));
                layout.setHeaderView(header);
            }

            @Override
            public void createFooter(SmoothRefreshLayout layout) {
                layout.setFooterView(new ClassicFooter(layout.getContext()));
            }
        });

        // Fresco must be initialized before any Drawee view is inflated, so this runs in onCreate.
        Fresco.initialize(this);

        initNetwork();

        // Analytics data is tagged with the channel reported by ChannelManager. The MANUAL page
        // mode below means pages are only recorded through explicit calls.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelManager.getInstance().getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        PlatformConfig.setWeixin(wxAppId, wxAppSecret);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        initWechat(this);

        // Players created after this point play through JzvdIjkPlayer.
        Jzvd.setMediaInterface(new JzvdIjkPlayer());
    }


}
