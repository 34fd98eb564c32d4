/*
 * Downloads, one after another, the memories themes that still need their files, and starts only
 * when the network-use setting is on and Wi-Fi is validated. autoDownloadInWifi checks those
 * conditions and requests the music resource list; ThemeDownloadLoadingListener then requests the
 * theme list, and AutoDownloadStartListener creates the static instance and starts this thread.
 * run() queries the themes to fetch and starts the first download, and each later step is driven
 * by DownloadStateReceiver reacting to local download-state broadcasts. The static downloadTaskId
 * is overwritten at every stage, so cancelAutoDownloadTask cancels whichever network task is
 * current.
 */
package com.oplus.gallery.videoeditorpage.resource.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.NetworkChangeDispatcher;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.foundation.networkaccess.base.task.NetTaskManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.resource.manager.MusicSourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;

import java.util.List;

public class ThemeAutoDownloadHelper extends Thread {

    public static final int SUCCESS = 0x01; // 模板列表正常返回

    public static final int FAILED_CONTEXT_NULL = 0x04; // context 为null

    private static final String TAG = "ThemeAutoDownloadHelper";

    public static final int FAILED_NOT_WIFI = 0x02; // 非wifi网络

    public static final int FAILED_NETWORK = 0x08; // 网络错误

    public static final int FAILED_NO_TEMPLATE = 0x10; // 没有模板

    public static final int FAILED_NOT_OPEN_USE_NETWORK = 0x20; // 设置界面未开启流量下载开关

    /**
     * The running helper, replaced in AutoDownloadStartListener and cleared in release(), both
     * under the class lock.
     */
    public static ThemeAutoDownloadHelper instance;

    /**
     * Id of the latest network task started by any stage of the chain; cancel passes only this id
     * to NetTaskManager.
     */
    public static String downloadTaskId;

    public Context appContext;

    public Callback callback;

    public DownloadStateReceiver downloadStateReceiver;

    public List<ThemeItem> themeList;

    public NetworkMonitor.NetworkListener networkListener;

    /**
     * Checked by downloadNextTheme before each theme, so once it is set no further theme download
     * starts.
     */
    public boolean cancelled = false;

    /**
     * Remembers a download_theme request seen in a state-1 music broadcast, so the theme download
     * still runs when the later state-2 broadcast lacks that flag.
     */
    public boolean pendingThemeDownload = false;

    /**
     * Advanced before each theme is handled, so a skipped or started theme is never looked at
     * again.
     */
    public int nextThemeIndex = 0;

    /**
     * Ids of the theme being downloaded and of its song, -1 until the first download; broadcasts
     * for any other resource id are ignored.
     */
    public int downloadingThemeId = -1;

    public int downloadingSongId = -1;

    /**
     * 构造
     *
     * @param context appContext
     * @param cb      下载结果回调
     */
    public ThemeAutoDownloadHelper(Context context, Callback cb) {
        // The application context is kept for registration and unregistration; the receiver and
        // network listener registered here stay until finishAutoDownload removes them.
        appContext = context.getApplicationContext();
        callback = cb;
        if (downloadStateReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.oplus.gallery.videoeditorpage.themeDownloadState");
            intentFilter.addAction("com.oplus.gallery.videoeditorpage.musicDownloadState");
            downloadStateReceiver = new DownloadStateReceiver();

            // 注册广播
            LocalBroadcastManager.getInstance(appContext).registerReceiver(
                    downloadStateReceiver, intentFilter);
        }

        if (networkListener == null) {
            networkListener = new NetworkChangeDispatcher(this, 7);
            NetworkMonitor.addListener(networkListener);
        }
    }

    /**
     * 自动流量下载监听实现
     *
     * @param callback 下载前逻辑回调实现
     */
    public static void autoDownloadInWifi(ThemeAutoDownloadHelper.Callback callback) {
        // Each failed precondition is reported through the callback with success false and its own
        // code. A null callback returns early because there is nothing to report to.
        if (callback == null) {
            GLog.e(TAG, "callback is null, do nothing");
            return;
        }
        Context context = ContextGetter.context;
        if (context == null) {
            GLog.d(TAG, "autoDownloadInWifi, context is null");
            callback.onResult(false, FAILED_CONTEXT_NULL);
            return;
        }
        if (!NetworkPermissionManager.isUseOpenNetwork()) {
            GLog.d(TAG, "autoDownloadInWifi, had not open use network");
            callback.onResult(false, FAILED_NOT_OPEN_USE_NETWORK);
            return;
        }
        if (!NetworkMonitor.isWifiValidated()) {
            GLog.d(TAG, "autoDownloadInWifi, is not wifi");
            callback.onResult(false, FAILED_NOT_WIFI);
            return;
        }
        ThemeDownloadLoadingListener loadingListener = new ThemeDownloadLoadingListener(context,
                callback);
        // Starts the chain with the music resource request; the theme list and the download thread
        // follow from ThemeDownloadLoadingListener's callback.
        downloadTaskId = MusicSourceManager.getInstance().requestNetworkResource(loadingListener,
                false, true);
    }

    /**
     * 释放自动下载
     */
    public static void release() {
        synchronized (ThemeAutoDownloadHelper.class) {
            if (instance != null) {
                GLog.d(TAG, "release");
                instance.cancelAutoDownloadTask();
                instance = null;
            }
        }
    }

    /**
     * Called first from run() and then from the receiver after each successful theme download.
     */
    public final void downloadNextTheme() {
        if (themeList == null) {
            callback.onResult(false, FAILED_NO_TEMPLATE);
            return;
        }

        // Example: with three themes, once the third has started nextThemeIndex is 3, and 3 > 2,
        // so the next call finishes instead of indexing past the end.
        if (nextThemeIndex > themeList.size() - 1 || cancelled) {
            finishAutoDownload();
            return;
        }

        BitmapSizeAppender.logIntMessage(LogMessageBuilder.newLogBuilder(
                "downloadSingleTheme:"), nextThemeIndex, TAG);
        ThemeItem theme = themeList.get(nextThemeIndex);
        nextThemeIndex++;
        // A theme with no file to fetch is skipped by recursing, one call per skipped theme, until
        // one needs downloading or the list ends.
        if (!theme.isNeedDownloadFile()) {
            downloadNextTheme();
            return;
        }
        downloadingThemeId = theme.getThemeId();
        downloadingSongId = theme.getSongId();
        downloadTaskId = ThemeSourceManager.getInstance().downloadMemoriesTheme(theme, 2);
    }

    public final void finishAutoDownload() {
        GLog.d(TAG, "onAllThemeDownloaded!");
        // Unregistering and clearing both registrations makes repeated calls harmless, for example
        // when a cancel follows a finish.
        if (downloadStateReceiver != null) {
            LocalBroadcastManager.getInstance(appContext)
                    .unregisterReceiver(downloadStateReceiver);
            downloadStateReceiver = null;
        }
        if (networkListener != null) {
            NetworkMonitor.removeListener(networkListener);
            networkListener = null;
        }
    }

    /**
     * 停止自动下载
     */
    public void cancelAutoDownloadTask() {
        GLog.d(TAG, "cancelAutoDownloadTask");
        cancelled = true;
        // Progress is reset for the current song and theme ids before the network task is
        // cancelled; before any download has started, these ids are still -1.
        MusicSourceManager.getInstance().resetDownloadProgress(downloadingSongId);
        ThemeSourceManager.getInstance().resetDownloadProgress(downloadingThemeId);
        NetTaskManager.getInstance().cancel(downloadTaskId, true);
        finishAutoDownload();
    }

    @Override
    public void run() {
        themeList = ThemeSourceManager.getInstance().queryNeedDownloadMemoriesTheme();
        GLog.d(TAG, "startDownloadTheme");

        downloadNextTheme();
    }

    public interface Callback {
        void onResult(boolean success, int failedCode);
    }

    public class DownloadStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            boolean filterAction = TextUtils.equals(action,
                    "com.oplus.gallery.videoeditorpage.themeDownloadState")
                    || TextUtils.equals(action,
                    "com.oplus.gallery.videoeditorpage.musicDownloadState");
            if (!filterAction) {
                return;
            }
            // A broadcast without a state, or for a resource other than the current theme or its
            // song, is ignored; -1 is the default for both missing extras.
            int state = intent.getIntExtra("download_state", -1);
            int resId = intent.getIntExtra("download_resource_id", -1);
            if (state == -1 || (resId != downloadingThemeId && resId != downloadingSongId)) {
                return;
            }
            // Only downloads the managers mark as automatic move the chain on, so a download of
            // the same id started some other way is ignored.
            boolean isFromAuto = TextUtils.equals(action,
                    "com.oplus.gallery.videoeditorpage.themeDownloadState")
                    ? ThemeSourceManager.getInstance().isAutoDownload(resId)
                    : (TextUtils.equals(action, "com.oplus.gallery.videoeditorpage.musicDownloadState")
                    ? MusicSourceManager.getInstance().isAutoDownload(resId) : true);
            if (!isFromAuto) {
                return;
            }
            // If download_code is missing, the default 264 matches neither RtnCode.Theme.SUCCESS
            // (33) nor ALREADY_DOWNLOADED (36), so the chain does not advance.
            int downloadCode = intent.getIntExtra("download_code", 264);
            if (TextUtils.equals(action, "com.oplus.gallery.videoeditorpage.themeDownloadState")) {
                switch (state) {
                    case 2:
                        // Any other code with state 2 leaves the chain waiting, with no next theme
                        // started.
                        if (downloadCode == RtnCode.Theme.SUCCESS
                                || downloadCode == RtnCode.Theme.ALREADY_DOWNLOADED) {
                            downloadNextTheme();
                        }
                        break;
                    // State 4 on either action stops the whole auto download, not just the current
                    // item.
                    case 4:
                        cancelAutoDownloadTask();
                        break;
                    default:
                        break;
                }
            } else if (TextUtils.equals(action, "com.oplus.gallery.videoeditorpage.musicDownloadState")) {
                boolean needDownloadTheme = intent.getBooleanExtra("download_theme", false);
                switch (state) {
                    case 1:
                        if (needDownloadTheme) {
                            pendingThemeDownload = true;
                        }
                        break;
                    case 2:
                        // Once the music broadcast reaches state 2, the theme tied to that music
                        // id is downloaded if this broadcast or an earlier state-1 one asked for
                        // it; the pending flag is then cleared.
                        if (needDownloadTheme || pendingThemeDownload) {
                            ThemeSourceManager.getInstance().downloadThemeByMusicId(resId);
                            pendingThemeDownload = false;
                        }
                        break;
                    case 4:
                        cancelAutoDownloadTask();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
