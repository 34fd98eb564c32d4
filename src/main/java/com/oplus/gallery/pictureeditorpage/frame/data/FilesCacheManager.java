package com.oplus.gallery.pictureeditorpage.frame.data;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.os.ProcessUtilsKt;
import com.oplus.gallery.standard_lib.file.File;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Manages the file cache for storing and retrieving files.
 */
public class FilesCacheManager {
    /**
     * Files go to <filesDir>/editor_cache/<root>/<prefix><n>.bin, e.g. root "undo", prefix
     * "texture_", n 3 gives .../editor_cache/undo/texture_3.bin.
     */
    private static final String TAG = "FilesCacheManager";

    private static final String CACHE_PATH = "/editor_cache";

    /**
     * Guards cacheDirs, which every instance shares.
     */
    public static final Object LOCK = new Object();

    /**
     * Lowercased directories of every manager created in this process; clearOtherCache keeps
     * these. Nothing shown ever removes an entry.
     */
    public static List<String> cacheDirs = new ArrayList<>();

    public final String mParent;

    public final String mPrefix;

    /**
     * Next file index to hand out; index n - 1 is the newest file.
     */
    public int mNum = 0;

    /**
     * Initializes a new instance of the FilesCacheManager class.
     *
     * @param context       The application context.
     * @param cacheRoot     The root directory for the cache.
     * @param cachePrefix   The prefix used for cache file names.
     */
    public FilesCacheManager(Context context, String cacheRoot, String cachePrefix) {
        // Empty or null arguments fall back to "cache" and "default_".
        String root = TextUtils.isEmpty(cacheRoot) ? "cache" : cacheRoot;
        String prefix = TextUtils.isEmpty(cachePrefix) ? "default_" : cachePrefix;

        mParent = context.getFilesDir().getAbsolutePath() + CACHE_PATH + File.separator + root;
        GLog.d(TAG, " mParent = " + mParent);
        mPrefix = prefix;

        synchronized (LOCK) {
            // Lowercased because clearCache compares against lowercased absolute paths.
            cacheDirs.add(mParent.toLowerCase());
        }
    }

    public static void clearCache(final Context context, List<String> ignoreDirs) {
        // Deletes nothing in any process other than the main one.
        if (!ProcessUtilsKt.isMainProcess()) {
            return;
        }

        GLog.d(TAG, "clearCache. ignoreList: " + ignoreDirs);
        String cacheDir = context.getFilesDir().getAbsolutePath() + CACHE_PATH;
        File cacheFile = new File(cacheDir);
        if (cacheFile.exists() && cacheFile.isDirectory()) {
            File[] caches = cacheFile.listFiles();
            if (caches != null && caches.length > 0) {
                for (File file : caches) {
                    if (file.exists() && file.isDirectory()) {
                        // Only directories directly under editor_cache are candidates; plain files
                        // there are left alone.
                        boolean ignore = (ignoreDirs != null) && ignoreDirs.contains(file.getAbsolutePath()
                                .toLowerCase());
                        if (!ignore) {
                            FileOperationUtils.deleteQuietly(file);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears other caches, excluding the directories of the created cache managers.
     *
     * @param context The context of the application.
     */
    public static void clearOtherCache(final Context context) {
        synchronized (LOCK) {
            FilesCacheManager.clearCache(context, FilesCacheManager.cacheDirs);
        }
    }

    /**
     * Returns the n in <prefix><n>.bin, or -1 for empty, foreign or non-numeric names;
     * "texture_tmp.bin" with prefix "texture_" gives -1. A name lacking ".bin" makes substring
     * throw, which is logged and also yields -1.
     */
    public final int parseIndexFromPath(String path) {
        int index = -1;
        try {
            if (TextUtils.isEmpty(path)) {
                return index;
            }

            String prefix = mParent + File.separator + mPrefix;
            if ((path.length() > prefix.length()) && path.startsWith(prefix)) {
                String substring = path.substring(prefix.length(), path.lastIndexOf(".bin"));
                try {
                    index = Integer.parseInt(substring);
                } catch (NumberFormatException e) {
                    // ignore.
                }
            }
        } catch (Exception exception) {
            GLog.w(TAG, exception);
        }

        return index;
    }

    /**
     * Clears the file cache, removing all stored files.
     */
    public synchronized void clear() {
        GLog.d(TAG, "clear  mParent = " + mParent);
        FileOperationUtils.deleteQuietly(new File(mParent));
        mNum = 0;
    }

    /**
     * Deletes the current file stored in the cache.
     *
     * @return The path to the deleted file.
     */
    public synchronized String deleteCurrentFile() {
        // Deletes the newest file (index mNum - 1), so files are released last-in first-out; null
        // when none is handed out.
        int num = mNum - 1;
        if (num < 0) {
            return null;
        }
        String filePath = mParent + File.separator + mPrefix + num + ".bin";
        mNum = Math.max(--mNum, 0);
        FileOperationUtils.deleteQuietly(new File(filePath));
        return filePath;
    }

    /**
     * Retrieves the path of the current file stored in the cache.
     *
     * @return The path to the current file.
     */
    public synchronized String getCurrentFilePath() {
        // Allocates as well as returns: successive calls give index 0, 1, 2 and so on. No file is
        // created.
        String filePath = mParent + File.separator + mPrefix + mNum + ".bin";
        mNum++;
        return filePath;
    }

    /**
     * Return full path for temp save file.
     * @return full path for temp save file.
     */
    public String getTmpFilePath() {
        // Null when the parent path is a plain file or the directory cannot be made. The name is
        // fixed, so each manager has one temp file, and it never parses as an index.
        File file = new File(mParent);
        if (file.exists()) {
            if (file.isFile()) {
                return null;
            }
        } else {
            if (!FileOperationUtils.ensureMakeDirectory(file)) {
                return null;
            }
        }
        String tmpFile = mParent + File.separator + "texture_tmp.bin";
        return tmpFile;
    }

    /**
     * Checks if the directory can be created and exists.
     *
     * @return `true` if the directory can be created or already exists, `false` otherwise.
     */
    public boolean isDirMk() {
        return FileOperationUtils.ensureMakeDirectory(new File(mParent));
    }

    /**
     * Attempts to recover previously stored files from the cache.
     *
     * @return A list of file paths representing the recovered files.
     */
    public synchronized List<String> recover() {
        List<String> files = new ArrayList<>();
        File file = new File(mParent);
        if (file.exists() && file.isDirectory()) {
            File[] residues = file.listFiles();
            if (residues != null && residues.length > 0) {
                // Sorted by index, since the directory listing has no defined order.
                Map<Integer, String> hashCache = new TreeMap<>();
                int maxNum = -1;
                for (File tmp : residues) {
                    if ((tmp.exists()) && tmp.isFile()) {
                        String path = tmp.getAbsolutePath();
                        int index = parseIndexFromPath(path);
                        if (maxNum < index) {
                            maxNum = index;
                        }

                        // Two names with the same number, e.g. texture_1 and texture_01, keep only
                        // the first one listed.
                        if (index > -1 && !hashCache.containsKey(index)) {
                            hashCache.put(index, path);
                        }
                    }
                }
                files.addAll(hashCache.values());

                if (maxNum > -1) {
                    // Continues numbering after the highest recovered index, so gaps are kept:
                    // files 0 and 2 give two paths and mNum 3.
                    mNum = maxNum + 1;
                }
            }
        }

        return files;
    }

}
