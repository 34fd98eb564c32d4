package com.oplus.gallery.framework.abilities.basecloudability.db;

import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.ArrayList;

/**
 * Singleton class for managing and scanning media file paths.
 *
 * <p>The {@code MediaDataScanner} class provides functionality to add and flush media
 * file paths to be scanned by the media store. Paths are collected and a scan is
 * triggered once a threshold is reached; a smaller threshold is used for the first batch.
 */
public class MediaDataScanner {
    public static final int THRESHOLD_FLUSH = 50;
    public static final int THRESHOLD_FLUSH_FIRST_TIME = 10;

    public static MediaDataScanner instance;
    public MediaScannerInterface scanner;
    public static boolean firstBatchFlush = false;

    /**
     * The class lock guards creation of the singleton, and the instance lock guards lazy creation
     * of the scanner. Callers receive the scanner, not the MediaDataScanner.
     */
    public static synchronized MediaScannerInterface getInstance() {
        if (instance == null) {
            instance = new MediaDataScanner();
        }
        synchronized (instance) {
            if (instance.scanner == null) {
                instance.scanner = new MediaScannerPathInner();
            }
            return instance.scanner;
        }
    }

    public static void setsFirstBatchFlush(boolean value) {
        firstBatchFlush = value;
    }

    public static class MediaScannerPathInner implements MediaScannerInterface {
        public final ArrayList<String> paths = new ArrayList<>();
        public final Object lock = new Object();

        @Override
        public void add(String path) {
            synchronized (lock) {
                // Paths in private directories are dropped and never queued.
                if (FilePathUtils.isPrivateDir(path)) {
                    return;
                }

                paths.add(path);
                // The smaller threshold of 10 applies only until the next scan, because scanPaths
                // resets the flag.
                if (firstBatchFlush) {
                    if (paths.size() >= THRESHOLD_FLUSH_FIRST_TIME) {
                        scanPaths();
                    }
                } else {
                    if (paths.size() >= THRESHOLD_FLUSH) {
                        scanPaths();
                    }
                }
            }
        }

        @Override
        public void flush() {
            // Scans whatever is queued, which may be nothing.
            synchronized (lock) {
                scanPaths();
            }
        }

        /**
         * Callers must hold lock. The list is cleared only after the notification has been given
         * the paths.
         */
        public final void scanPaths() {
            MediaStoreScannerHelper.notifyMediaMultiDirScan(paths, MediaStoreScannerHelper.ScanScene.SCENE_LOGIN_CLOUD_SYNC);
            paths.clear();
            setsFirstBatchFlush(false);
        }
    }

    public interface MediaScannerInterface {
        void add(String path);

        void flush();
    }
}
