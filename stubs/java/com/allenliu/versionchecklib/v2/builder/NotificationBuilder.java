// Replacement for CheckVersionLib's NotificationBuilder (com.allenliu.versionchecklib.v2.builder): the
// download notification's icon.
package com.allenliu.versionchecklib.v2.builder;

public class NotificationBuilder {
    int icon;

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }
}
