// Stand-in for OkServer's com.lzy.okserver.download.DownloadTask (the app's download client is not served).
package com.network.download.task;

import android.os.Handler;
import android.os.Looper;

import com.network.download.DownloadManager;
import com.network.http.model.DownloadStatus;
import com.network.http.request.DownloadRequest;
import com.network.server.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download of one URL into the manager's folder. start downloads (and resumes a paused or
 * failed one where its file ends), pause stops it, remove drops it and its file. Listeners hear
 * start, progress, finish or error, and removal on the main thread.
 */
public class DownloadTask {

    /** Progress is reported at most this often while loading, in ms. */
    private static final long REFRESH_TIME = 300;

    public final DownloadStatus status;

    private DownloadRequest<File> request;
    private final Map<String, DownloadListener> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Call call;

    public DownloadTask(String url, DownloadRequest<File> request) {
        this.request = request;
        status = new DownloadStatus();
        status.url = url;
    }

    /** A task for a saved status. */
    public DownloadTask(DownloadStatus status) {
        this.status = status;
    }

    public DownloadTask withId(int id) {
        status.id = id;
        return this;
    }

    public DownloadTask withExtra(Serializable extra) {
        status.extra = extra;
        return this;
    }

    /** Saves the task, so it comes back through DownloadManager's getAll after a restart. */
    public DownloadTask save() {
        DownloadManager.getInstance().save(status);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.name, listener);
        }
        return this;
    }

    /** Starts or resumes the download; a waiting or loading task goes on as it is. */
    public void start() {
        // A task that was never saved still starts here, while the library's start throws
        // IllegalStateException for a task not saved first; an unsaved task's progress never
        // reaches DownloadManager's file, since update skips it.
        if (status.state == DownloadStatus.WAITING || status.state == DownloadStatus.LOADING) {
            return;
        }
        // A finished task downloads again from zero here, after its file is deleted; the library's
        // start instead reports onFinish again when the file is still whole and an error
        // otherwise.
        if (status.state == DownloadStatus.FINISH && status.filePath != null) {
            new File(status.filePath).delete();
            status.currentSize = 0;
        }
        status.exception = null;
        postOnStart();
        status.state = DownloadStatus.WAITING;
        postOnProgress();
        DownloadManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    public void pause() {
        if (status.state == DownloadStatus.WAITING || status.state == DownloadStatus.LOADING) {
            synchronized (this) {
                status.state = DownloadStatus.PAUSE;
                if (call != null) {
                    call.cancel();
                }
            }
            DownloadManager.getInstance().update(status);
            postOnProgress();
        }
    }

    /** Stops the download, deletes its file and drops the task. */
    public void remove() {
        pause();
        DownloadManager.getInstance().removeTask(status.url);
        // The file is always deleted here; the library's remove() keeps it and deletes it only
        // when called as remove(true).
        if (status.filePath != null) {
            new File(status.filePath).delete();
        }
        status.state = DownloadStatus.NONE;
        post(listener -> listener.onRemove(status));
    }

    private void download() {
        synchronized (this) {
            if (status.state != DownloadStatus.WAITING) {
                return;
            }
            status.state = DownloadStatus.LOADING;
        }
        Response response = null;
        Call newCall = null;
        try {
            if (request == null) {
                request = new DownloadRequest<>(status.url);
            }
            okhttp3.Request.Builder builder = request.buildRequest().newBuilder();
            File file = status.filePath != null ? new File(status.filePath) : null;
            long offset = file != null && file.exists() ? file.length() : 0;
            if (offset > 0) {
                builder.header("Range", "bytes=" + offset + "-");
            }
            newCall = DownloadManager.getInstance().getHttpClient().newCall(builder.build());
            synchronized (this) {
                if (status.state != DownloadStatus.LOADING) {
                    return;
                }
                call = newCall;
            }
            response = newCall.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            if (response.code() != 206) {
                offset = 0;
            }
            if (file == null) {
                file = new File(DownloadManager.getInstance().getFolder(), fileName(response));
                status.filePath = file.getAbsolutePath();
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            status.totalSize = length >= 0 ? offset + length : -1;
            status.currentSize = offset;
            DownloadManager.getInstance().update(status);
            postOnProgress();
            byte[] buffer = new byte[8192];
            long lastRefresh = System.currentTimeMillis();
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, offset > 0)) {
                int read;
                while (status.state == DownloadStatus.LOADING && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    status.currentSize += read;
                    if (status.totalSize > 0) {
                        status.progress = status.currentSize * 1f / status.totalSize;
                    }
                    if (System.currentTimeMillis() - lastRefresh >= REFRESH_TIME) {
                        lastRefresh = System.currentTimeMillis();
                        postOnProgress();
                    }
                }
            }
            if (status.state != DownloadStatus.LOADING) {
                return;
            }
            status.totalSize = status.currentSize;
            status.progress = 1f;
            status.state = DownloadStatus.FINISH;
            DownloadManager.getInstance().update(status);
            postOnFinish(file);
        } catch (Exception e) {
            // A call cancelled by pause or remove ends quietly, even when a resume has started a new one.
            if (status.state != DownloadStatus.LOADING || (newCall != null && newCall.isCanceled())) {
                return;
            }
            status.state = DownloadStatus.ERROR;
            status.exception = e;
            DownloadManager.getInstance().update(status);
            postOnError();
        } finally {
            synchronized (this) {
                if (call == newCall) {
                    call = null;
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    /** The name the server gives the file, else the last part of the URL's path. */
    private String fileName(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int index = disposition.toLowerCase().indexOf("filename=");
            if (index >= 0) {
                String name = disposition.substring(index + "filename=".length()).replace("\"", "").trim();
                name = new File(name).getName();
                if (!name.isEmpty()) {
                    return name;
                }
            }
        }
        HttpUrl url = response.request().url();
        List<String> segments = url.pathSegments();
        String name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return name.isEmpty() ? "download_" + System.currentTimeMillis() : name;
    }

    private List<DownloadListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    /** Calls each listener, on the main thread. */
    private void post(final Consumer<DownloadListener> call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) {
                    call.accept(listener);
                }
            }
        });
    }

    private void postOnStart() {
        post(listener -> listener.onStart(status));
    }

    private void postOnProgress() {
        post(listener -> listener.onProgress(status));
    }

    private void postOnError() {
        post(listener -> {
            listener.onProgress(status);
            listener.onError(status);
        });
    }

    private void postOnFinish(final File file) {
        post(listener -> {
            listener.onProgress(status);
            listener.onFinish(file, status);
        });
    }
}
