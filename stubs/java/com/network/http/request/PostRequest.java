// Stand-in for OkGo's com.lzy.okgo.request.PostRequest (the app's network client is not served).
package com.network.http.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * A POST: the parameters go as a form body, or, when a body is set, into the URL's query.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> body(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public okhttp3.Request buildRequest() {
        if (requestBody != null) {
            return newRequestBuilder(urlWithParams()).post(requestBody).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
            for (String value : param.getValue()) {
                form.add(param.getKey(), value);
            }
        }
        return newRequestBuilder(HttpUrl.get(url)).post(form.build()).build();
    }
}
