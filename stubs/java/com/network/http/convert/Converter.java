// Stand-in for OkGo's com.lzy.okgo.convert.Converter (the app's network client is not served).
package com.network.http.convert;

/** Turns an HTTP response into the caller's type; runs off the main thread. */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
