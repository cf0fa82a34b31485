// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize): platform keys, written to the log only.
package com.umeng.socialize;

import android.util.Log;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
        Log.d("PlatformConfig", "weixin " + appId);
    }
}
