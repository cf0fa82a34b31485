/*
 * Computes an 8-hex-digit CRC32 of an installed package's APK signature. getChecksum gets the APK
 * path from PackageUtils, getSignatureCrc opens the APK as a zip and hashes the first entry ending
 * in .SF, and crc32OfStream reads that entry one byte at a time into a CRC32.
 */
package com.melvifen.discout.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * APK checksum generation.
 */
public class ApkChecksum {
    /**
     * Calculate the checksum for the given package which is crc32 of the
     * signature of the specified package.
     */
    public static String getChecksum(Context context, String packageName) {
        String apkPath = PackageUtils.getPackageApkPath(context, packageName);
        return getSignatureCrc(apkPath);
    }

    /**
     * Calculate the CRC32 for the content of the input stream.
     */
    public static String crc32OfStream(InputStream in) {
        try {
            if (in != null) {
                CRC32 sum = new CRC32();
                int ch;
                while ((ch = in.read()) != -1) {
                    sum.update(ch);
                }

                // toHexString drops leading zeros, so the result can be shorter than 8 characters.
                return Long.toHexString(sum.getValue());
            } else {
                // A null stream yields an empty string, which getSignatureCrc pads to eight zeros.
                return "";
            }
        } catch (IOException e) {
        }

        return "00000000";
    }

    public static String getSignatureCrc(String apkPath) {
        String checksum;
        // try-with-resources closes the zip, and with it the entry stream opened below.
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry item = (ZipEntry) entries.nextElement();
                // Only the first matching entry, in the zip's enumeration order, is used.
                if (item.getName().endsWith(".SF")) {
                    checksum = crc32OfStream(new BufferedInputStream(
                            zipFile.getInputStream(item)));
                    if (checksum.length() < 8) {
                        // Left-pads with zeros, e.g. "abc12" builds the format "%1$03d", which
                        // gives "000abc12".
                        checksum = String.format("%1$0" + (8 - checksum.length()) + "d", 0) + checksum;
                    }

                    return checksum;
                }
            }
        } catch (IOException e) {
        }

        // Reached when no .SF entry exists or when opening or reading the zip throws.
        return "00000000";
    }
}
