/*
 * Middle stage of the automatic theme download chain: when the music resource list loads with code
 * 1 or 2, it requests the theme resource list with an AutoDownloadStartListener carrying the same
 * context and callback.
 */
package com.oplus.gallery.videoeditorpage.resource.util;

import android.content.Context;

import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListener;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;

import java.util.List;

public class ThemeDownloadLoadingListener implements OnLoadingListener {
    public final Context context;

    public final ThemeAutoDownloadHelper.Callback callback;

    /**
     * new ThemeDownloadLoadingListener
     * @param context context
     * @param callback 下载回调
     */
    public ThemeDownloadLoadingListener(Context context, ThemeAutoDownloadHelper.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onLoadingFinish(int code, List entityList) {
        // Any other code ends the chain without invoking the callback. The new task id goes into
        // the shared downloadTaskId, so a cancel reaches this request.
        if (code == 1 || code == 2) {
            ThemeAutoDownloadHelper.downloadTaskId = ThemeSourceManager.getInstance()
                    .requestNetworkResource(new AutoDownloadStartListener(context,
                            callback), false, true);
        }
    }

    @Override
    public void onIconDownloadFinish(Object entity) {
    }

    @Override
    public void onIconDownloadError(int code, Object entity) {
    }

    @Override
    public void onLoadingError(int code) {
    }
}
