// Replacement for CheckVersionLib's ForceUpdateListener (com.allenliu.versionchecklib.v2.callback): called
// when the user cancels an update that was set as forced.
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
