// Stand-in for OkGo's com.lzy.okgo.OkGo (the app's network client is not served).
package com.network.http.client;

import android.app.Application;

import com.network.http.cache.CacheMode;
import com.network.http.model.HttpHeaders;
import com.network.http.model.HttpParams;

import okhttp3.OkHttpClient;

/**
 * The shared client: the OkHttpClient every request runs on, and the settings each new request
 * starts with (cache mode, retry count, common headers and parameters).
 */
public class NetworkClient {

    private static NetworkClient instance;

    private Application context;
    private OkHttpClient httpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount = 3;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    public NetworkClient init(Application context) {
        this.context = context;
        return this;
    }

    public NetworkClient setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    /** The client set with setHttpClient, or a default one when none was set. */
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    public NetworkClient setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /** How long a cached response stays valid; -1 means for ever. */
    public NetworkClient setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public NetworkClient setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public NetworkClient addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public NetworkClient addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }
}
