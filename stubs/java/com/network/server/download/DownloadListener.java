// Stand-in for OkServer's com.lzy.okserver.download.DownloadListener (the app's download client is not served).
package com.network.server.download;

import com.network.http.model.DownloadStatus;

import java.io.File;

/**
 * Hears one download task; every call comes on the main thread. A task keeps one listener per
 * name, so registering another listener of the same name replaces the first.
 */
public abstract class DownloadListener {

    public final String name;

    public DownloadListener(String name) {
        this.name = name;
    }

    public abstract void onStart(DownloadStatus status);

    /** Any change of state, and the progress while loading. */
    public abstract void onProgress(DownloadStatus status);

    public abstract void onError(DownloadStatus status);

    public abstract void onFinish(File file, DownloadStatus status);

    public abstract void onRemove(DownloadStatus status);
}
