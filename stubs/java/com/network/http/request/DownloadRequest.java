// Stand-in for OkGo's com.lzy.okgo.request.GetRequest, as used for downloads (the app's network client is not served).
package com.network.http.request;

/** A GET of a file: its URL, with the client's common headers and parameters. */
public class DownloadRequest<T> extends Request<T, DownloadRequest<T>> {

    public DownloadRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request buildRequest() {
        return newRequestBuilder(urlWithParams()).get().build();
    }
}
