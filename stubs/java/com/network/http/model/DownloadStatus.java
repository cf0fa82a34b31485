// Stand-in for OkGo's com.lzy.okgo.model.Progress (the app's download client is not served).
package com.network.http.model;

import java.io.Serializable;

/** Where one download stands: its state, how far it got, and where its file is. */
public class DownloadStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /** The download URL; tasks are keyed by it. */
    public String url;
    /** One of NONE, WAITING, LOADING, PAUSE, ERROR, FINISH. */
    public volatile int state = NONE;
    /** Share downloaded, 0 to 1. */
    public float progress;
    /** The file downloaded to, once its name is known. */
    public String filePath;
    /** Why the download failed, in state ERROR. */
    public transient Throwable exception;
    public long currentSize;
    /** -1 while the size is unknown. */
    public long totalSize = -1;
    /** The id and the extra the caller attached to the task. */
    public int id;
    public Serializable extra;

    @Override
    public String toString() {
        return "DownloadStatus{url=" + url + ", state=" + state + ", progress=" + progress
                + ", currentSize=" + currentSize + ", totalSize=" + totalSize + ", filePath=" + filePath + "}";
    }
}
