/*
 * Holds the files and web-cache directory paths, both chosen by init. When AppInstallChecker
 * reports external storage, they sit in a fixed subfolder there; otherwise they go under the app's
 * data directory. init must run before getFilesDir, which creates the files directory if needed
 * and then returns its path.
 */
package com.melvifen.discout.utils.webapp;

import android.content.Context;
import android.os.Environment;


import java.io.File;

public class CacheDirs {
    private static String filesDir;
    private static String webCacheDir;

    public static String getFilesDir() {
        ensureDirExists(filesDir);
        return filesDir;
    }

    public static void init(Context context) {
        if (AppInstallChecker.hasExternalStorage()) {
            String dir = Environment.getExternalStorageDirectory().getPath();
            filesDir = dir + "/com.melvifen.dysdk/files/";
            webCacheDir = dir + "/com.melvifen.dysdk/webcache/";
        } else {
            String dir = context.getApplicationInfo().dataDir;
            filesDir = dir + "/files/";
            webCacheDir = dir + "/webcache/";
        }
    }

    /**
     * mkdirs also creates missing parents. Exceptions, such as the one new File throws for a null
     * path, are printed and not rethrown.
     */
    public static void ensureDirExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) f.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
