package com.melvifen.discout;

import backend.BackendServer;
import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: Fresco's native code exists for Android devices only, so
 * SoLoader goes into test mode before AppContext initialises Fresco. The backend stand-in starts
 * first, so that the app's HTTP client is built with its proxy and trust settings. Robolectric gives
 * each test fresh data folders where a device keeps the same ones, so the FileProvider's cached
 * roots are dropped.
 */
public class HostAppContext extends AppContext {
    @Override
    public void onCreate() {
        BackendServer.start();
        SoLoader.setInTestMode();
        try {
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
