// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache): new
// HttpProxyCacheServer(context) is the proxy, getProxyUrl(url) the URL to play. No cache is kept here,
// so the URL handed back is the video's own, which plays the same video.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
