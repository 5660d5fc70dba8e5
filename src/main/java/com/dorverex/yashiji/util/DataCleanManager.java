/*
 * Measures and empties the app's cache. getTotalCacheSize adds up the file lengths under the
 * internal cache folder, plus the external cache folder when external storage is mounted, and
 * formats the total. clearAllCache deletes the contents of the same folders. Both walk the folders
 * recursively.
 */
package com.dorverex.yashiji.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存：计算大小与清除（内部缓存目录和外部缓存目录）
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir may still return null here, and getFolderSize counts that as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes everything inside dir but keeps dir itself, so the cache folder stays usable.
     */
    private static void deleteContents(File dir) {
        // listFiles gives null for a non-directory or on an I/O error, so a missing or unreadable
        // folder is skipped.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A folder is emptied before its own delete, since File.delete fails on a non-empty
            // directory; failed deletes are ignored.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * Total length in bytes, recursively: null or missing gives 0, and a plain file gives its own
     * length.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * For example 0 gives "0.00KB", 1536 gives "1.50KB" and 3 145 728 gives "3.00MB".
     */
    private static String getFormatSize(double size) {
        // Sizes under 1024 bytes still show as KB, e.g. 512 bytes gives "0.50KB"; Locale.US keeps
        // the decimal point a dot whatever the device language.
        double kiloByte = size / 1024;
        if (kiloByte < 1024) {
            return String.format(Locale.US, "%.2fKB", kiloByte);
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return String.format(Locale.US, "%.2fMB", megaByte);
        }
        return String.format(Locale.US, "%.2fGB", megaByte / 1024);
    }
}
