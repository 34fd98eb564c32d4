/*
 * Final stage of the automatic theme download chain: once the theme resource list has loaded, it
 * replaces any running ThemeAutoDownloadHelper with a new one and starts its thread. The helper
 * instance is a static field shared with ThemeAutoDownloadHelper.release(), and both touch it only
 * while holding the ThemeAutoDownloadHelper class lock.
 */
package com.oplus.gallery.videoeditorpage.resource.util;

import android.content.Context;

import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListener;

import java.util.List;

public class AutoDownloadStartListener implements OnLoadingListener {

    private static final String TAG = "ThemeAutoDownloadHelper";

    public final ThemeAutoDownloadHelper.Callback callback;

    public final Context context;

    /**
     * new AutoDownloadStartListener
     * @param context context
     * @param callback 下载回调
     */
    public AutoDownloadStartListener(Context context, ThemeAutoDownloadHelper.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onLoadingFinish(int code, List entityList) {
        ArrayListSizeAppender.logDebug("ThemeList ready code = ", code, TAG);
        // Runs for any code. The earlier helper is cancelled first, so its receiver and network
        // listener are removed before the new one registers its own.
        synchronized (ThemeAutoDownloadHelper.class) {
            if (ThemeAutoDownloadHelper.instance != null) {
                ThemeAutoDownloadHelper.instance.cancelAutoDownloadTask();
            }
            ThemeAutoDownloadHelper.instance = new ThemeAutoDownloadHelper(context, callback);
            ThemeAutoDownloadHelper.instance.start();
        }
    }

    @Override
    public void onIconDownloadFinish(Object entity) {
        GLog.d(TAG, "onIconDownloadFinish item = " + entity);
    }

    @Override
    public void onIconDownloadError(int code, Object entity) {
        GLog.d(TAG, "onIconDownloadError errCode = " + code + "item = " + entity);
    }

    @Override
    public void onLoadingError(int code) {
        ArrayListSizeAppender.logDebug("onLoadingError errCode = ", code, TAG);
    }
}
