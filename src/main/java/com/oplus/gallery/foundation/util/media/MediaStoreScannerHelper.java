/*
 * Asks the platform media scanner to index files and directories. Before Android R it broadcasts
 * to the media provider's receiver; from R onward it calls MediaScannerConnection.scanFile
 * directly. Every path first goes through MultiAppUtils.convertToSystemPath before it reaches the
 * scanner. The blocking variants give a callback object the path array together with a flag,
 * counter or result holder. They then wait on that same array's monitor, so the callback and the
 * waiting thread share one lock. The non-blocking variants return at once, and results arrive
 * later through listeners.
 */
package com.oplus.gallery.foundation.util.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.ScanCompletedNotifier;
import com.oplus.aiunit.vision.MediaScanCompleteListener;
import com.oplus.aiunit.vision.ScanCompletedCallback;
import com.oplus.aiunit.vision.SearchResultConsumer;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.addon.content.OplusIntentWrapper;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.thread.ThreadUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaStoreScannerHelper {
    public static final int SCAN_FILE_TIME_OUT = 3000;
    /**
     * Extra keys for the pre-R scan broadcast; the scene extra is written with the literal
     * "scanScene", which equals KEY_SCAN_SCENE.
     */
    public static final String KEY_FORCE_SCAN_NOW = "forceScanNow";
    public static final String KEY_MULTI_DIR = "multiDir";
    public static final String KEY_SCAN_SCENE = "scanScene";
    public static final String KEY_SINGLE_DIR = "singleDir";
    private static final String TAG = "MediaStoreScannerHelper";

    /**
     * Tags a pre-R broadcast with the reason for the scan, so the receiver can tell callers apart.
     */
    public enum ScanScene {
        SCENE_DEFAULT("DEFAULT"),
        SCENE_RETORE_FROM_RECYLE("RECYLE_FROM_RECYLE"),
        SCENE_MOVE_TO_ENCRYPT("SCENE_MOVE_TO_ENCRYPT"),
        SCENE_COPY("COPY"),
        SCENE_CLEAR_USER_INFO("CLEAR_USER_INFO"),
        SCENE_LOGIN_CLOUD_SYNC("LOGIN_CLOUD_SYNC"),
        SCENE_NOMEDIA_SCAN("NOMEDIA_SCAN"),
        SCENE_CHECK_CAMERA_SCAN("CHECK_CAMERA_SCAN");
        
        /**
         * Suffix only; getScene adds the package-name prefix each time it is called.
         */
        private String mScene;

        ScanScene(String scene) {
            this.mScene = scene;
        }

        /**
         * Reads ContextGetter.context, so that context must be set first; for SCENE_COPY in a
         * package "p" this returns "p_COPY".
         */
        public String getScene() {
            return ContextGetter.context.getPackageName() + "_" + this.mScene;
        }
    }

    public interface SingleFileScanCompleteListener {
        void onScanCompleted();
    }

    /**
     * Receives the collected path-to-Uri results from scanFileByMediaStore.
     */
    public interface FileScanCompleteListener {
        void onScanCompleted(Map<String, Uri> map);
    }

    /**
     * The Uri may be null, so implementations must handle a scan that produced no entry.
     */
    public interface OnScanCompletedListenerWrapper {
        void onScanCompleted(String path, @Nullable Uri uri);
    }

    /**
     * Does nothing on Android R and above, so callers there get no scan at all; otherwise it sends
     * a permission-guarded broadcast, and a null scene falls back to SCENE_DEFAULT.
     */
    public static void notifyMediaAllDirScan(Context context, @Nullable ScanScene scanScene, boolean forceScanNow) {
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            return;
        }
        if (scanScene == null) {
            scanScene = ScanScene.SCENE_DEFAULT;
        }
        GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("notifyMediaAllDirScan, scanScene=").append(scanScene.getScene()).toString());
        Intent scanAllPortionIntent = new Intent(OplusIntentWrapper.ACTION_MEDIA_SCANNER_SCAN_ALL);
        scanAllPortionIntent.setComponent(new ComponentName("com.android.providers.media", AppBrandConstants.ClassName.getCLASS_RECEIVER_MEDIA()));
        scanAllPortionIntent.putExtra(KEY_FORCE_SCAN_NOW, forceScanNow);
        scanAllPortionIntent.putExtra("scanScene", scanScene.getScene());
        context.sendBroadcast(scanAllPortionIntent, AppBrandConstants.Permission.getPERMISSION_COMPONENT_SAFE());
    }

    /**
     * Ignores a null or empty list; on R and above it hands the paths straight to the scanner;
     * before R it broadcasts the whole list as one extra through ContextGetter.context rather than
     * a caller-supplied context.
     */
    public static void notifyMediaMultiDirScan(ArrayList<String> paths, @Nullable ScanScene scanScene) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        if (scanScene == null) {
            scanScene = ScanScene.SCENE_DEFAULT;
        }
        GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("notifyMediaMultiDirScan, paths=").append(paths.size()).append(", scanScene=").append(scanScene.getScene()).toString());
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            notifyMediaMultiDirScanR(paths);
            return;
        }
        Intent scanPortionIntent = new Intent(OplusIntentWrapper.ACTION_MEDIA_SCANNER_SCAN_ALL);
        scanPortionIntent.setComponent(new ComponentName("com.android.providers.media", AppBrandConstants.ClassName.getCLASS_RECEIVER_MEDIA()));
        scanPortionIntent.putStringArrayListExtra(KEY_MULTI_DIR, paths);
        scanPortionIntent.putExtra("scanScene", scanScene.getScene());
        ContextGetter.context.sendBroadcast(scanPortionIntent, AppBrandConstants.Permission.getPERMISSION_COMPONENT_SAFE());
    }

    /**
     * Precondition: paths is non-null, because size() is called unchecked; the array keeps the
     * list order, and no callback is given, so completion is never reported.
     */
    public static void notifyMediaMultiDirScanR(ArrayList<String> paths) {
        String[] pathArray = new String[paths.size()];
        int pathIndex = 0;
        Iterator<String> it = paths.iterator();
        while (it.hasNext()) {
            String path = it.next();
            pathArray[pathIndex] = MultiAppUtils.convertToSystemPath(path);
            pathIndex++;
        }
        MediaScannerConnection.scanFile(ContextGetter.context, pathArray, null, null);
    }

    /**
     * A null path is ignored, but an empty string is passed on; before R it sends the single-dir
     * broadcast and returns, and from R it scans the converted path through ContextGetter.context.
     */
    public static void notifyMediaSingleDirScan(Context context, String path, @Nullable ScanScene scanScene) {
        if (path == null) {
            return;
        }
        if (scanScene == null) {
            scanScene = ScanScene.SCENE_DEFAULT;
        }
        GLog.d(TAG, LogTextBuilderUtils.newBuilderWithTriple("notifyMediaSingleDirScan, path=", path, ", scanScene=").append(scanScene.getScene()).toString());
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            GLog.d(TAG, LogTextBuilderUtils.newBuilderWithTriple("notifyMediaSingleDirScan, path=", path, ", scanScene=").append(scanScene.getScene()).toString());
            Intent scanPortionIntent = new Intent(OplusIntentWrapper.ACTION_MEDIA_SCANNER_SCAN_ALL);
            scanPortionIntent.setComponent(new ComponentName("com.android.providers.media", AppBrandConstants.ClassName.getCLASS_RECEIVER_MEDIA()));
            scanPortionIntent.putExtra(KEY_SINGLE_DIR, path);
            scanPortionIntent.putExtra("scanScene", scanScene.getScene());
            context.sendBroadcast(scanPortionIntent, AppBrandConstants.Permission.getPERMISSION_COMPONENT_SAFE());
            return;
        }
        String pathAssemble = MultiAppUtils.convertToSystemPath(path);
        String[] paths = {pathAssemble};
        MediaScannerConnection.scanFile(ContextGetter.context, paths, null, null);
    }

    /**
     * With phoneCloneFlag the caller blocks, with no timeout, until the notifier sets the
     * completion flag. Without the flag, the scan is fire-and-forget and the listener is never
     * used. On the main thread, or with an empty path, it logs an error and returns without
     * scanning.
     */
    public static void scanFileByMediaStoreSingle(Context context, @Nullable final String filePath, boolean phoneCloneFlag, final OnScanCompletedListenerWrapper listener) {
        if (ThreadUtils.isMainThread()) {
            GLog.e(TAG, "scanFileByMediaStoreSingle block is should not use in Main Thread !");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            GLog.e(TAG, "scanFileByMediaStoreSingle filePath is null !");
            return;
        }
        String pathAssemble = MultiAppUtils.convertToSystemPath(filePath);
        final String[] paths = {pathAssemble};
        if (phoneCloneFlag) {
            // A one-element array lets the callback flip a value that this thread rereads inside
            // the loop under the same monitor.
            final boolean[] isScanCompleted = {false};
            MediaScannerConnection.scanFile(context, paths, null, new ScanCompletedNotifier(paths, isScanCompleted, listener, 1));
            try {
                // paths is the same object handed to ScanCompletedNotifier, so both sides must
                // lock on it for the wait and the flag check to stay consistent.
                synchronized (paths) {
                    while (!isScanCompleted[0]) {
                        // The while loop rechecks the flag after every wakeup, so a spurious
                        // wakeup does not end the wait early.
                        paths.wait();
                    }
                }
                return;
            } catch (Exception e) {
                LogStringHelper.logDebugException("scanFileByMediaStoreSingle error:", e, TAG);
                return;
            }
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * Passes a null listener; the wait still happens when phoneCloneFlag is true.
     */
    public static void scanFileByMediaStoreSingle(Context context, @Nullable String filePath, boolean phoneCloneFlag) {
        scanFileByMediaStoreSingle(context, filePath, phoneCloneFlag, null);
    }

    /**
     * A timeout of -1 means waiting until the scan completes, with no upper bound.
     */
    @WorkerThread
    public static Uri scanFileByMediaStoreSingle(Context context, @Nullable String filePath) {
        return scanFileByMediaStoreSingle(context, filePath, -1L);
    }

    /**
     * Returns the Uri stored in uris[0], or null when the path is empty, the wait times out or no
     * Uri was stored. Unlike the listener variants, it has no main-thread check.
     */
    @WorkerThread
    public static Uri scanFileByMediaStoreSingle(Context context, @Nullable String filePath, long timeOut) {
        if (TextUtils.isEmpty(filePath)) {
            GLog.e(TAG, "scanFileByMediaStoreSingle filePath is null !");
            return null;
        }
        long startTime = System.currentTimeMillis();
        String pathAssemble = MultiAppUtils.convertToSystemPath(filePath);
        final String[] paths = {pathAssemble};
        final boolean[] isScanCompleted = {false};
        // Holder that the notifier may fill; it starts as null, which is the value returned if the
        // wait ends first.
        final Uri[] uris = new Uri[1];
        MediaScannerConnection.scanFile(context, paths, null, new ScanCompletedNotifier(paths, isScanCompleted, uris, 0));
        try {
            synchronized (paths) {
                // Wait until the scan completes or, when a timeout is given, until it has elapsed
                while (!isScanCompleted[0] && (timeOut == -1 || System.currentTimeMillis() - startTime < timeOut)) {
                    if (timeOut == -1) {
                        paths.wait();
                    } else {
                        paths.wait(timeOut);
                    }
                }
            }
        } catch (Exception e) {
            LogStringHelper.logDebugException("scanFileByMediaStoreSingle error:", e, TAG);
        }
        // Logs the requested timeout and the measured wait, which shows whether the call ended on
        // completion or on timeout.
        StringBuilder stringBuilder = CommonUtils.formatLong("scanFileByMediaStoreSingle finish.timeOut: ", timeOut, " cost time = ");
        stringBuilder.append(System.currentTimeMillis() - startTime);
        GLog.w(TAG, stringBuilder.toString());
        return uris[0];
    }

    /**
     * With phoneCloneFlag it blocks for up to 10000 ms in total until the callback has counted
     * every path. Otherwise the scan is fire-and-forget, and the listener is ignored. It refuses
     * the main thread and null or empty lists.
     */
    public static void scanFileByMediaStoreMulti(Context context, final List<String> filePath, boolean phoneCloneFlag, final OnScanCompletedListenerWrapper listener) {
        if (ThreadUtils.isMainThread()) {
            GLog.e(TAG, "scanFileByMediaStoreMulti block is should not use in Main Thread !");
            return;
        }
        if (filePath == null || filePath.isEmpty()) {
            GLog.e(TAG, "scanFileByMediaStoreMulti filePath is null !");
            return;
        }
        final int scanMultiSize = filePath.size();
        final String[] paths = new String[scanMultiSize];
        int pathIndex = 0;
        for (String path : filePath) {
            paths[pathIndex] = MultiAppUtils.convertToSystemPath(path);
            pathIndex++;
        }
        if (phoneCloneFlag) {
            // Shared with ScanCompletedCallback; the loop compares it against scanMultiSize, so
            // the callback must increment it once per path.
            final AtomicInteger count = new AtomicInteger();
            final ScanCompletedCallback scanCompletedCallback = new ScanCompletedCallback(paths, listener, count, scanMultiSize);
            MediaScannerConnection.scanFile(context, paths, null, scanCompletedCallback);
            try {
                synchronized (paths) {
                    // Wait until every path has been reported through the shared count, or until
                    // 10000 ms have elapsed in total, whichever comes first.
                    long deadline = System.currentTimeMillis() + 10000L;
                    long remaining = 10000L;
                    while (count.get() < scanMultiSize && remaining > 0) {
                        paths.wait(remaining);
                        remaining = deadline - System.currentTimeMillis();
                    }
                }
                return;
            } catch (Exception e) {
                GLog.d(TAG, "scanFileByMediaStoreMulti error: ", e);
                return;
            }
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * Non-blocking; the path is converted without an emptiness check, and a null listener means no
     * callback.
     */
    public static void scanFileByMediaStoreSingle(Context context, String filePath, SingleFileScanCompleteListener listener) {
        String path = MultiAppUtils.convertToSystemPath(filePath);
        final String[] paths = {path};
        if (listener != null) {
            MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path2, Uri uri) {
                    // The listener runs on the scanner's callback thread while holding the paths
                    // monitor, so calls for the same scan are serialized.
                    synchronized (paths) {
                        if (listener != null) {
                            listener.onScanCompleted();
                        }
                    }
                }
            });
        } else {
            MediaScannerConnection.scanFile(context, paths, null, null);
        }
    }

    /**
     * Duplicates are removed after conversion, so ["a","a","b"] scans two paths, and
     * MediaScanCompleteListener is told to expect 2 results. An empty array returns before any
     * scan, so the listener is never called. A null array fails at the length check.
     */
    public static void scanFileByMediaStore(Context context, String[] filePath, FileScanCompleteListener listener) {
        LogFormatUtils.logIntMessage(LogTextBuilderUtils.newLogBuilder("scanFileByMediaStore: size = "), filePath.length, TAG);
        if (filePath.length == 0) {
            return;
        }
        Set<String> realPaths = new HashSet<>();
        for (String filePathIndex : filePath) {
            String realPath = MultiAppUtils.convertToSystemPath(filePathIndex);
            realPaths.add(realPath);
        }
        if (listener != null) {
            Map<String, Uri> resultMap = new HashMap<>();
            // resultMap starts empty; MediaScanCompleteListener receives it along with the
            // expected count and the caller's listener.
            MediaScannerConnection.scanFile(context, (String[]) realPaths.toArray(new String[0]), null, new MediaScanCompleteListener(resultMap, realPaths.size(), listener));
            return;
        }
        MediaScannerConnection.scanFile(context, (String[]) realPaths.toArray(new String[0]), null, null);
    }

    public static void scanFileByMediaStore(Context context, List<String> filePathList, boolean phoneCloneFlag, MediaScannerConnection.OnScanCompletedListener listener) {
        // One bundle carries the phone-clone flag and is shared by the consumer for every path in
        // the list.
        Bundle bundle = new Bundle();
        bundle.putBoolean("gallery_phone_clone", phoneCloneFlag);
        // Each path goes to SearchResultConsumer, which receives the context, the bundle, the
        // listener and 0; a null list throws before any path is handled.
        filePathList.forEach(new SearchResultConsumer(context, bundle, listener, 0));
    }
}
