// Stand-in for OkGo's com.lzy.okgo.request.base.Request (the app's network client is not served).
package com.network.http.request;

import android.os.Handler;
import android.os.Looper;

import com.network.http.cache.CacheMode;
import com.network.http.callback.Callback;
import com.network.http.client.NetworkClient;
import com.network.http.model.ApiCall;
import com.network.http.model.HttpHeaders;
import com.network.http.model.HttpParams;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * One HTTP request: its URL, headers and parameters (starting with the client's common ones),
 * tag and cache mode. execute runs it on the client's OkHttpClient.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected CacheMode cacheMode;
    protected final int retryCount;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
        NetworkClient client = NetworkClient.getInstance();
        cacheMode = client.getCacheMode();
        retryCount = client.getRetryCount();
        params.put(client.getCommonParams());
        headers.put(client.getCommonHeaders());
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /** The okhttp request for this request's current URL, headers, parameters and tag. */
    public abstract okhttp3.Request buildRequest();

    /** A builder for the given URL carrying this request's headers and tag. */
    protected okhttp3.Request.Builder newRequestBuilder(HttpUrl httpUrl) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    /** Adds every parameter to the URL's query. */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
            for (String value : param.getValue()) {
                builder.addQueryParameter(param.getKey(), value);
            }
        }
        return builder.build();
    }

    /**
     * Calls onStart here, builds and sends the request; a timed-out call is sent again up to the
     * retry count. The response is converted on okhttp's thread, then onSuccess or onError and
     * onFinish run on the main thread.
     */
    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        Call call = NetworkClient.getInstance().getHttpClient().newCall(buildRequest());
        call.enqueue(new okhttp3.Callback() {
            private int retried;

            @Override
            public void onFailure(Call failedCall, IOException e) {
                if (e instanceof SocketTimeoutException && retried < retryCount) {
                    retried++;
                    failedCall.clone().enqueue(this);
                } else {
                    deliver(callback, new ApiCall<T>(null, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    deliver(callback, new ApiCall<T>(callback.convertResponse(response), null));
                } catch (Throwable e) {
                    deliver(callback, new ApiCall<T>(null, e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, final ApiCall<T> result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.getException() == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            }
        });
    }
}
