/*
 * Tests DownloadUtils and the handling of the download-complete broadcast against Robolectric's
 * DownloadManager shadow. Each test starts downloads through DownloadUtils and reads the id the
 * app stored in the "jzq" prefs set "download_id". It then plays the system's part: it writes the
 * file if needed, sets the title and the status on the shadow request, and broadcasts
 * ACTION_DOWNLOAD_COMPLETE. The first test checks that a successful download sends exactly one
 * backend report and opens exactly one installer. The second checks that a repeated start is
 * refused and that a failed download opens nothing.
 */
package com.melvifen.discout.utils.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import com.melvifen.discout.MainActivity;
import com.melvifen.discout.utils.GameInstallTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** A finished download of the app's is reported (type 5) for the game of its package and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DyDownloadReceiverTest {

    @Test
    public void finishedGameDownloadIsReportedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The package is tracked under game id 201 before the download, so the report can carry
        // gameid 201.
        GameInstallTracker.getInstance().trackInstall("201", "com.example.farm");
        DownloadUtils.startDownload(main, "星际农场", "http://api.example/download/farm.apk");
        // The ids are stored as strings in a set; with a single download, the first element is
        // that download's id.
        long id = Long.parseLong(app.getSharedPreferences("jzq", 0).getStringSet("download_id", null).iterator().next());

        // The system's DownloadManager finishes the download: the file is written and, since the app
        // set no title, the download takes the file's name as its title.
        DownloadManager.Request request = shadowOf(main.getSystemService(DownloadManager.class)).getRequest(id);
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        File apk = new File(download.getDestination().getPath());
        // The same URL the app requested is read, so the file has real bytes whose length is
        // compared with the installer's file below.
        try (InputStream in = new URL("http://api.example/download/farm.apk").openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        request.setTitle(apk.getName());
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        int reports = BackendServer.start().requests("userwap/download.api").size();

        // The broadcast for id + 1 carries an id the app never stored and must cause no report.
        // Only the broadcast for the real id should.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Polls up to 100 times, with 50 ms of looper time and a 20 ms sleep each, until a new
        // report appears.
        for (int i = 0; i < 100 && BackendServer.start().requests("userwap/download.api").size() == reports; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        List<Map<String, String>> sent = BackendServer.start().requests("userwap/download.api");
        // Exactly one new report arrives, which shows the id + 1 broadcast added none.
        assertEquals(reports + 1, sent.size());
        assertEquals("5", sent.get(reports).get("type"));
        assertEquals("201", sent.get(reports).get("gameid"));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer's Uri must resolve to a file of the same size as the downloaded APK.
        assertEquals(apk.length(), app.getContentResolver().openFileDescriptor(installer.getData(), "r").getStatSize());
        // Exactly one activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A second start of a download that is running (not the first) starts none; a failed download is not installed. */
    @Test
    public void runningDownloadIsNotRepeatedAndFailedOneNotInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDownloadManager downloads = shadowOf(main.getSystemService(DownloadManager.class));
        DownloadUtils.startDownload(main, "星际农场", "http://api.example/download/farm.apk");
        // The second racing start comes while the first racing download is still running. It
        // creates no request and only shows the toast, so the count stays at 2.
        DownloadUtils.startDownload(main, "王者赛车", "http://api.example/download/racing.apk");
        DownloadUtils.startDownload(main, "王者赛车", "http://api.example/download/racing.apk");
        assertEquals(2, downloads.getRequestCount());
        assertEquals("王者赛车正在下载中", ShadowToast.getTextOfLatestToast());

        // Two ids are stored here. Whichever the set yields first is marked failed, and no
        // installer is expected for either.
        long id = Long.parseLong(app.getSharedPreferences("jzq", 0).getStringSet("download_id", null).iterator().next());
        DownloadManager.Request request = downloads.getRequest(id);
        request.setTitle(new File(shadowOf(request).getDestination().getPath()).getName());
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The idle lets the broadcast's receiver run before checking that no activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
