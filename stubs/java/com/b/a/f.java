// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache), under the only name
// the app gives it: new f(context) is the proxy, a(url) its getProxyUrl(url). No cache is kept here,
// so the URL handed back is the video's own, which plays the same video.
package com.b.a;

import android.content.Context;

public class f {
    public f(Context context) {
    }

    public String a(String url) {
        return url;
    }
}
