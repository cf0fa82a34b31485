// Stand-in for the request factories of OkGo's com.lzy.okgo.OkGo (the app's network client is not served).
package com.network.http;

import com.network.http.request.DownloadRequest;
import com.network.http.request.PostRequest;

/** Creates requests on the shared NetworkClient. */
public class RequestFactory {

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** A GET of a file, for a download task (OkGo's get). */
    public static <T> DownloadRequest<T> create(String url) {
        return new DownloadRequest<>(url);
    }
}
