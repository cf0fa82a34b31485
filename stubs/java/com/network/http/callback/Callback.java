// Stand-in for OkGo's com.lzy.okgo.callback.AbsCallback (the app's network client is not served).
package com.network.http.callback;

import com.network.http.convert.Converter;
import com.network.http.model.ApiCall;
import com.network.http.request.Request;

/**
 * Hooks of one request. onStart runs on the calling thread before the HTTP request is built,
 * convertResponse off the main thread, then onSuccess or onError and at last onFinish on the
 * main thread.
 */
public abstract class Callback<T> implements Converter<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(ApiCall<T> response);

    public void onError(ApiCall<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    public void onFinish() {
    }
}
