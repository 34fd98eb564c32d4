/*
 * Base for the video editor's resource managers, with music and theme as the two concrete
 * instances that the static helpers drive together. It tracks each resource's download progress
 * and download source in two synchronized maps, keyed by resource id. A download started through
 * downloadNormal reports back through a DownloadListener. Progress and finish reports go through
 * sendDownloadProgress and sendBroadcast, which update the progress map and send a local broadcast
 * on mActionDownloadState. getNeedRetryItem later reads that map to find unfinished work. A
 * preference timestamp throttles network refreshes to one per 30 minutes, and subclasses supply
 * builtin checks, network requests, per-item downloads and data conversion.
 */
package com.oplus.gallery.videoeditorpage.resource.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.oplus.gallery.foundation.networkaccess.base.task.NetTaskManager;
import com.oplus.gallery.foundation.networkaccess.callback.AppResultCallback;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.download.IDownloadAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.resource.listener.DownloadListener;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListener;
import com.oplus.gallery.videoeditorpage.resource.room.helper.AbsTableHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the resource entity type that lists and downloads work on; U is the raw data that
 * localizeData turns into a list of T.
 */
public abstract class LocalSourceManager<T, U> {
    public static final int DEFAULT_PROGRESS = -1;
    public static final String DOWNLOAD_CODE = "download_code";
    public static final int DOWNLOAD_DEFAULT_SOURCE = 1;
    public static final int DOWNLOAD_MANUAL = 4;
    public static final String DOWNLOAD_PROGRESS = "download_progress";
    public static final String DOWNLOAD_RESOURCE_ID = "download_resource_id";
    public static final int DOWNLOAD_RETRY = 8;
    public static final String DOWNLOAD_STATE = "download_state";
    public static final int DOWNLOAD_STATE_FINISH = 2;
    public static final int DOWNLOAD_STATE_INVALID = -1;
    public static final String DOWNLOAD_THEME = "download_theme";
    public static final int ID_INVALID = -1;
    public static final String LOCAL_MUSIC_THUMBNAIL = "videoeditor_ic_music_local";
    public static final int MIN_PROGRESS = 0;
    public static final String NONE_ITEM_THUMBNAIL = "videoeditor_video_editor_music_none";
    public static final String TEMP_ZIP_SUFFIX = "_tmp";
    public static final int TYPE_UPDATE_BUILTIN = 1;
    public static final int TYPE_UPDATE_DOWNLOAD = 2;
    public static final int DOWNLOAD_AUTO = 2;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
    public static final int DOWNLOAD_STATE_ERROR = 4;
    private static final String LOG_TAG = "LocalSourceManager";
    public static final int MAX_PROGRESS = 100;

    /**
     * Intent action used for every broadcast this manager sends, so receivers must register for
     * this exact action.
     */
    public final String mActionDownloadState;
    /**
     * Id of the one resource whose source is 2 (auto download), or -1 once cleared; it starts at 0
     * until changeSource sets it.
     */
    public int mAutoDownloadResourceId;
    /**
     * Resource id to progress: 0..100 while known, -1 after resetDownloadProgress.
     */
    public Map<Integer, Integer> mDownloadProgressMap = new HashMap();
    /**
     * Resource id to source flag (for example 1 default, 2 auto, 4 manual); an id with no entry is
     * read as source 1.
     */
    public Map<Integer, Integer> mDownloadSourceHashMap = new HashMap();
    public LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Set by cancelDownloadTask; once true, setDownloadProgress drops every write, and no method
     * in this class sets it back to false.
     */
    public boolean mProgressLock = false;
    public final String mRequestIntervalPrefKey;
    public AbsTableHelper mTableHelper;
    /**
     * Bit flags: bit value 1 allows updates from builtin items, bit value 2 allows updates from
     * downloads.
     */
    public int mUpdatePermissionFlags;

    /**
     * Cancels first so the progress lock is set before the maps are cleared, which stops late
     * progress callbacks from refilling the cleared progress map.
     */
    public static void resetAllDownloadQueueStatus() {
        cancelAllDownloadTask();
        clearAllDownloadInfo();
        clearAllDownloadSource();
    }

    public static void clearAllDownloadInfo() {
        MusicSourceManager.getInstance().clearDownloadInfo();
        ThemeSourceManager.getInstance().clearDownloadInfo();
    }

    public static void cancelAllDownloadTask() {
        MusicSourceManager.getInstance().cancelDownloadTask();
        ThemeSourceManager.getInstance().cancelDownloadTask();
    }

    public static void clearAllDownloadSource() {
        MusicSourceManager.getInstance().resetAllDownloadSource();
        ThemeSourceManager.getInstance().resetAllDownloadSource();
    }

    /**
     * Reads ContextGetter.context for the broadcast manager, so that context must already be set
     * when a manager is built.
     */
    public LocalSourceManager(int permission, String intervalPrefKey, AbsTableHelper table, String actionState) {
        this.mUpdatePermissionFlags = permission;
        this.mRequestIntervalPrefKey = intervalPrefKey;
        this.mTableHelper = table;
        this.mLocalBroadcastManager = LocalBroadcastManager.getInstance(ContextGetter.context);
        this.mActionDownloadState = actionState;
    }

    public boolean checkBuiltinItem() {
        return checkBuiltinItem(false);
    }

    public abstract boolean checkBuiltinItem(boolean canUpdate);

    public String requestNetworkResource(OnLoadingListener onLoadingListener) {
        return requestNetworkResource(onLoadingListener, true, false);
    }

    public abstract String requestNetworkResource(OnLoadingListener onLoadingListener, boolean updateLocal, boolean forceUpdate);

    public boolean permitUpdateFromBuiltin() {
        // Example: flags 3 allow both kinds of update, flags 2 make this false and
        // permitUpdateFromDownload true.
        return (this.mUpdatePermissionFlags & 1) == 1;
    }

    public boolean permitUpdateFromDownload() {
        return (this.mUpdatePermissionFlags & 2) == 2;
    }

    public abstract void checkIcon(OnLoadingListener onLoadingListener);

    public void resetSource(int resourceId) {
        // Source 1 is the default source, the same value getSource reports for an id with no
        // entry.
        changeSource(resourceId, 1);
    }

    public synchronized void resetAllDownloadSource() {
        this.mDownloadSourceHashMap.clear();
    }

    /**
     * At most one id is remembered as auto. Example: changeSource(5, 2) sets the auto id to 5;
     * changeSource(5, 4) then clears it to -1. With the auto id at 5, changeSource(7, 4) leaves it
     * at 5.
     */
    public synchronized void changeSource(int resourceId, int source) {
        GLog.d(LOG_TAG, "change resourceId " + resourceId + ",from " + this.mDownloadSourceHashMap.get(Integer.valueOf(resourceId)) + " to " + source);
        this.mDownloadSourceHashMap.put(Integer.valueOf(resourceId), Integer.valueOf(source));
        if (source == 2) {
            this.mAutoDownloadResourceId = resourceId;
        } else if (this.mAutoDownloadResourceId == resourceId) {
            this.mAutoDownloadResourceId = -1;
        }
    }

    public synchronized int getSource(int resourceId) {
        Integer source;
        source = this.mDownloadSourceHashMap.get(Integer.valueOf(resourceId));
        return source == null ? 1 : source.intValue();
    }

    public synchronized boolean isAutoDownload(int resourceId) {
        Integer source = this.mDownloadSourceHashMap.get(Integer.valueOf(resourceId));
        if (source == null) {
            return false;
        }
        return source.intValue() == 2;
    }

    public int getAutoDownloadId() {
        return this.mAutoDownloadResourceId;
    }

    public String getDownloadPath(String fileName) {
        Context context = ContextGetter.context;
        if (context == null) {
            GLog.e(LOG_TAG, "context is null");
            return null;
        }
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "resource" + File.separator + fileName;
        return path;
    }

    /**
     * With the preference at its default 0 (never requested or reset), the difference is far above
     * the limit, so this returns false and a request is allowed.
     */
    public boolean isInRequestInterval() {
        Context context = ContextGetter.context;
        if (context == null) {
            GLog.e(LOG_TAG, "context is null");
            return false;
        } else if (System.currentTimeMillis() - VideoEditorHelper.getLongPref(context, this.mRequestIntervalPrefKey, 0) < 1800000) {
            // last request was less than 30 minutes ago
            return true;
        } else {
            return false;
        }
    }

    public void updateRequestInterval() {
        // Call after a successful request so isInRequestInterval blocks the next 30 minutes.
        VideoEditorHelper.setLongPref(ContextGetter.context, this.mRequestIntervalPrefKey, System.currentTimeMillis());
    }

    public void resetRequestInterval() {
        // Writing 0 makes the next isInRequestInterval call return false, forcing the next request
        // through.
        VideoEditorHelper.setLongPref(ContextGetter.context, this.mRequestIntervalPrefKey, 0);
    }

    public synchronized boolean isDownloadingStateInQueue(int resourceId) {
        Integer integer = this.mDownloadProgressMap.get(Integer.valueOf(resourceId));
        // Only 0..99 counts as downloading; 100 means finished and -1 means reset, and neither
        // counts.
        return integer != null && integer.intValue() < 100 && integer.intValue() >= 0;
    }

    public synchronized void resetDownloadProgress(int resourceId) {
        // Only existing entries are marked -1, so an unknown id is not added to the map.
        if (this.mDownloadProgressMap.containsKey(Integer.valueOf(resourceId))) {
            this.mDownloadProgressMap.put(Integer.valueOf(resourceId), -1);
        }
    }

    public synchronized int getDownloadProgress(int resourceId) {
        Integer integer = this.mDownloadProgressMap.get(Integer.valueOf(resourceId));
        return integer == null ? -1 : integer.intValue();
    }

    /**
     * Progress writes, including the 100 that sendBroadcast writes on finish, are ignored once the
     * lock is set.
     */
    public synchronized void setDownloadProgress(int resourceId, int downloadProgress) {
        if (!this.mProgressLock) {
            this.mDownloadProgressMap.put(Integer.valueOf(resourceId), Integer.valueOf(downloadProgress));
        }
    }

    /**
     * Returns null, not an empty list, when the map is empty. Otherwise it keeps ids that are not
     * finished (100), not reset (-1) and not the auto-download id. Example: {3:40, 4:100, 5:-1,
     * 6:10} with auto id 6 gives [3].
     */
    public synchronized List<Integer> getNeedRetryItem() {
        if (this.mDownloadProgressMap.size() == 0) {
            return null;
        }
        List<Integer> downloadTaskList = new ArrayList<>();
        for (Integer item : this.mDownloadProgressMap.keySet()) {
            if (!(this.mDownloadProgressMap.get(item).intValue() == 100 || item.intValue() == this.mAutoDownloadResourceId || this.mDownloadProgressMap.get(item).intValue() == -1)) {
                downloadTaskList.add(item);
            }
        }
        return downloadTaskList;
    }

    public int getDownloadTaskSize() {
        // getNeedRetryItem may return null, which is counted as zero tasks.
        List<Integer> downloadTaskList = getNeedRetryItem();
        if (downloadTaskList == null) {
            return 0;
        }
        return downloadTaskList.size();
    }

    public synchronized void clearDownloadInfo() {
        GLog.d(LOG_TAG, "clearDownloadInfo");
        this.mDownloadProgressMap.clear();
    }

    /**
     * Only the first call cancels and sets the lock. The cancel goes through the shared
     * NetTaskManager instance rather than per resource.
     */
    public void cancelDownloadTask() {
        if (!this.mProgressLock) {
            this.mProgressLock = true;
            GLog.d(LOG_TAG, "cancelAll");
            NetTaskManager.getInstance().cancelAll(true);
        }
    }

    public void resetDownloadQueueStatus() {
        // Cancel before clearing so the progress lock is already set when the map is emptied.
        cancelDownloadTask();
        clearDownloadInfo();
    }

    public abstract void retryDownload();

    public void sendBroadcast(int downloadState, int downloadCode, int resourceId) {
        sendBroadcast(downloadState, downloadCode, resourceId, false);
    }

    /**
     * State 2 is DOWNLOAD_STATE_FINISH. The progress becomes 100 after the broadcast, so
     * getNeedRetryItem and isDownloadingStateInQueue no longer treat the id as pending.
     */
    public void sendBroadcast(int downloadState, int downloadCode, int resourceId, boolean downloadTheme) {
        GLog.d(LOG_TAG, "[sendBroadcast] state->" + downloadState + ",code->" + downloadCode + ",needDownloadTheme->" + downloadTheme + ".mActionDownloadState->" + this.mActionDownloadState);
        Intent intent = new Intent(this.mActionDownloadState);
        intent.putExtra(DOWNLOAD_STATE, downloadState);
        intent.putExtra(DOWNLOAD_CODE, downloadCode);
        intent.putExtra("download_resource_id", resourceId);
        intent.putExtra(DOWNLOAD_THEME, downloadTheme);
        this.mLocalBroadcastManager.sendBroadcast(intent);
        if (downloadState == 2) {
            setDownloadProgress(resourceId, MAX_PROGRESS);
        }
    }

    public void sendDownloadProgress(int resourceId, int progress) {
        // Progress is stored before the broadcast so a receiver that calls getDownloadProgress
        // sees the new value. The broadcast state 1 is DOWNLOAD_STATE_DOWNLOADING.
        setDownloadProgress(resourceId, progress);
        Intent intent = new Intent(this.mActionDownloadState);
        intent.putExtra(DOWNLOAD_STATE, 1);
        intent.putExtra("download_resource_id", resourceId);
        intent.putExtra("download_progress", progress);
        this.mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns the id from enqueue, or null with onError(-1) when the app has no download ability.
     * The context must be the GalleryApplication, because of the cast. The ability is closed right
     * after enqueue, and results arrive later through the callbacks below.
     */
    public String downloadNormal(String url, String savePath, final DownloadListener downloadListener, boolean needRealTimeUpdate) {
        Context context = ContextGetter.context;
        IDownloadAbility downloadAbility = ((GalleryApplication) context).getAppAbility(IDownloadAbility.class);
        if (downloadAbility == null) {
            if (downloadListener != null) {
                downloadListener.onError(-1);
            }
            return null;
        }
        String downloadId = downloadAbility.enqueue(context, new DownloadFileRequest(context, null, url, savePath, new ProgressListener() {
            @Override
            public void progress(long readBytes, long totalBytes, boolean done) {
                DownloadListener listener = downloadListener;
                // A zero total is skipped because the float division would give Infinity, which
                // the int cast turns into Integer.MAX_VALUE.
                if (listener != null && totalBytes != 0) {
                    // Example: 512 of 2048 bytes gives 0.25 * 100, reported as 25.
                    listener.onProgress((int) (((float) readBytes) * 1.0f / ((float) totalBytes) * 100.0f));
                }
            }
        }, needRealTimeUpdate), new AppResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The success result is cast to File. The listener gets code 0 and the file's
                // absolute path even if the exists check logged false.
                File file = (File) result;
                Log.i(LOG_TAG, "onSuccess, file=" + savePath + ", fileExist=" + file.exists());
                DownloadListener listener = downloadListener;
                if (listener != null) {
                    listener.onFinish(0, file.getAbsolutePath());
                }
            }

            @Override
            public void onFailed(int code, String errMsg) {
                GLog.d(LOG_TAG, "onFailed, code=" + code + ", msg=" + errMsg);
                DownloadListener listener = downloadListener;
                if (listener != null) {
                    listener.onError(code);
                }
            }
        });
        downloadAbility.close();
        return downloadId;
    }

    public abstract String downloadFile(T field, int resource, DownloadListener downloadListener, boolean needRealTimeUpdate);

    public abstract List<T> getResourceLists();

    public abstract List<T> localizeData(U dataFields, int typeFlag);

    public static void deleteFile(String filePath) {
        // The boolean result of delete is ignored, so a missing file or a failed delete is silent.
        new File(filePath).delete();
    }

    /**
     * Reads an asset file, not a downloaded one, as UTF-8 text line by line and parses it with
     * Gson into the given list type. Any exception, such as a missing asset or malformed JSON, is
     * logged and gives null, so callers must handle null.
     */
    public static List parseConfig(Context context, String filePath, Type type) {
        List fromJson;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(filePath), "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            StringBuffer readBuffer = new StringBuffer();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                readBuffer.append(line);
                // Newlines are put back between lines; the text still ends with one extra newline,
                // which JSON parsing ignores.
                readBuffer.append("\n");
            }
            fromJson = (List) new Gson().fromJson(readBuffer.toString(), type);
            return fromJson;
        } catch (Exception e) {
            GLog.e(LOG_TAG, "parseConfig error", e);
            return null;
        } finally {
            // The BufferedReader is closed first, then the underlying reader; both may be null if
            // opening the asset failed.
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(inputStreamReader);
        }
    }

    public abstract List<T> getCoveredEntity(List<T> list, int sourceType);

    public abstract List<T> removeInvalidEntity(List<T> list, int type);
}
