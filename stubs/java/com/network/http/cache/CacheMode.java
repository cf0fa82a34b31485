// Stand-in for OkGo's com.lzy.okgo.cache.CacheMode (the app's network client is not served).
package com.network.http.cache;

/** How a request uses the response cache. The app only ever asks for no cache. */
public enum CacheMode {
    NO_CACHE
}
