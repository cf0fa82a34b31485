// Stand-in for OkServer's com.lzy.okserver.OkDownload and OkGo's download table com.lzy.okgo.db.DownloadManager (the app's download client is not served).
package com.network.download;

import android.os.Environment;

import com.network.download.task.DownloadTask;
import com.network.http.client.NetworkClient;
import com.network.http.model.DownloadStatus;
import com.network.http.request.DownloadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;

/**
 * The download tasks, keyed by their URL. Files go to the "download" folder of external storage;
 * saved tasks are kept in a file there, so getAll and restoreTasks bring them back after a restart.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final Map<String, DownloadTask> tasks = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "download");
            thread.setDaemon(true);
            return thread;
        }
    });
    private OkHttpClient httpClient;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Downloads run on this client; without it they run on the NetworkClient's one. */
    public static void init(OkHttpClient httpClient) {
        getInstance().httpClient = httpClient;
    }

    /** The task for this URL, made from the request if there is none yet. */
    public static DownloadTask createTask(String url, DownloadRequest<File> request) {
        DownloadManager manager = getInstance();
        synchronized (manager.tasks) {
            DownloadTask task = manager.tasks.get(url);
            if (task == null) {
                task = new DownloadTask(url, request);
                manager.tasks.put(url, task);
            }
            return task;
        }
    }

    /** The tasks for saved statuses; one that was still loading comes back paused. */
    public static List<DownloadTask> restoreTasks(List<DownloadStatus> statuses) {
        DownloadManager manager = getInstance();
        List<DownloadTask> restored = new ArrayList<>();
        synchronized (manager.tasks) {
            for (DownloadStatus status : statuses) {
                DownloadTask task = manager.tasks.get(status.url);
                if (task == null) {
                    if (status.state == DownloadStatus.WAITING || status.state == DownloadStatus.LOADING) {
                        status.state = DownloadStatus.PAUSE;
                    }
                    task = new DownloadTask(status);
                    manager.tasks.put(status.url, task);
                }
                restored.add(task);
            }
        }
        return restored;
    }

    public DownloadTask getTask(String url) {
        synchronized (tasks) {
            return tasks.get(url);
        }
    }

    /** Drops a removed task. */
    public void removeTask(String url) {
        synchronized (tasks) {
            tasks.remove(url);
        }
        delete(url);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public OkHttpClient getHttpClient() {
        return httpClient != null ? httpClient : NetworkClient.getInstance().getHttpClient();
    }

    public File getFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "download");
        folder.mkdirs();
        return folder;
    }

    /** The saved statuses. */
    public synchronized List<DownloadStatus> getAll() {
        File file = getSavedFile();
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (List<DownloadStatus>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Saves a status, replacing the one saved for the same URL. */
    public synchronized void save(DownloadStatus status) {
        List<DownloadStatus> saved = getAll();
        int index = indexOf(saved, status.url);
        if (index >= 0) {
            saved.set(index, status);
        } else {
            saved.add(status);
        }
        write(saved);
    }

    /** Updates a status that was saved before; others stay unsaved. */
    public synchronized void update(DownloadStatus status) {
        List<DownloadStatus> saved = getAll();
        int index = indexOf(saved, status.url);
        if (index >= 0) {
            saved.set(index, status);
            write(saved);
        }
    }

    private synchronized void delete(String url) {
        List<DownloadStatus> saved = getAll();
        int index = indexOf(saved, url);
        if (index >= 0) {
            saved.remove(index);
            write(saved);
        }
    }

    private static int indexOf(List<DownloadStatus> saved, String url) {
        for (int i = 0; i < saved.size(); i++) {
            if (saved.get(i).url.equals(url)) {
                return i;
            }
        }
        return -1;
    }

    private void write(List<DownloadStatus> saved) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getSavedFile()))) {
            out.writeObject(new ArrayList<>(saved));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getSavedFile() {
        return new File(getFolder(), ".tasks");
    }
}
