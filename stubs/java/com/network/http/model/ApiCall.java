// Stand-in for OkGo's com.lzy.okgo.model.Response (the app's network client is not served).
package com.network.http.model;

/** The outcome of one request: the converted body on success, the exception on failure. */
public class ApiCall<T> {

    private final T body;
    private final Throwable exception;

    public ApiCall(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
