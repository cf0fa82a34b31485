package com.melvifen.discout;

import backend.BackendServer;
import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: Fresco's native code exists for Android devices only, so
 * SoLoader goes into test mode before AppContext initialises Fresco. The backend stand-in starts
 * first, so that the app's HTTP client is built with its proxy and trust settings.
 */
public class HostAppContext extends AppContext {
    @Override
    public void onCreate() {
        BackendServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
