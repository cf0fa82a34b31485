/*
 * Reads and writes small text values as files named by the caller inside a "dayu" folder at the
 * root of external storage. Both methods act only when the storage state is MEDIA_MOUNTED and
 * create the folder if needed. Every I/O failure is swallowed, so a read returns null and a write
 * has no effect.
 */
package com.melvifen.discout.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Scanner;

public final class FileStorage {
    /**
     * Returns null when storage is unmounted or the file cannot be opened, and an empty string for
     * an empty file. The parent folder is created even on a read.
     */
    public static String readStoredText(String name) {
        String text = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory().toString()
                    + File.separator + "dayu"
                    + File.separator + name);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            StringBuilder textBuilder = new StringBuilder();
            Scanner scs = null;
            try {
                scs = new Scanner(new FileInputStream(file));
                // Scanner.next() yields whitespace-separated tokens, so spaces and line breaks are
                // dropped. A file holding "ab cd" and a line break reads back as "abcd", and the
                // newline that writeStoredText adds never comes back.
                while (scs.hasNext()) {
                    textBuilder.append(scs.next());
                }
                text = textBuilder.toString();
            } catch (Exception e1) {
            } finally {
                if (scs != null) {
                    scs.close();
                }
            }
        }
        return text;
    }

    public static void writeStoredText(String text, String name) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileSave = new File(Environment.getExternalStorageDirectory().toString()
                    + File.separator + "dayu"
                    + File.separator + name);
            if (!fileSave.getParentFile().exists()) {
                fileSave.getParentFile().mkdirs();
            }
            PrintStream pst = null;
            try {
                // With append set to false, any earlier content is replaced. println adds a line
                // separator after the text.
                pst = new PrintStream(new FileOutputStream(fileSave, false));
                pst.println(text);
            } catch (Exception e) {
            } finally {
                if (pst != null) {
                    pst.close();
                }
            }
        }
    }
}
