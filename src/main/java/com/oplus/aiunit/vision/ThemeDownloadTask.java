/*
 * Records a finished theme download in the theme table. It is a Callable whose Boolean result says
 * whether the record was saved. The row is looked up by resourceId through the manager's table
 * helper. Mode 0 stores path as the thumbnail path with download state 1; any other mode stores it
 * as the source path with download state 2. A missing row or a failed update sends an error code
 * to the optional listener and returns false. Success returns true and sends nothing to the
 * listener.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.resource.listener.DownloadListener;
import com.oplus.gallery.videoeditorpage.resource.manager.LocalSourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;
import com.oplus.gallery.videoeditorpage.resource.room.helper.ThemeTableHelper;

import java.util.concurrent.Callable;

public final class ThemeDownloadTask implements Callable {
    public final int mode;
    public final DownloadListener listener;
    public final ThemeSourceManager manager;
    public final String path;
    public final int resourceId;

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.mode) {
            case 0: {
                // Icon download finished: store the thumbnail path
                LocalSourceManager sourceManager = this.manager;
                int resourceId = this.resourceId;
                DownloadListener downloadListener = this.listener;
                String thumbnailPath = this.path;
                Boolean bool = Boolean.FALSE;
                // The table helper is cast to ThemeTableHelper for the resource-id lookup, so the
                // manager must hold one or the cast throws.
                ThemeItem entityByResourceId = ((ThemeTableHelper) sourceManager.mTableHelper).getEntityByResourceId(resourceId);
                if (entityByResourceId == null) {
                    // Every error path checks the listener for null first, so with a null listener
                    // the caller learns of failure only through the Boolean.
                    if (downloadListener != null) {
                        downloadListener.onError(263);
                    }
                    return bool;
                }
                // Path and state are both set on the entity before the single update call, so one
                // write saves them together.
                entityByResourceId.setThumbnailPath(thumbnailPath);
                entityByResourceId.updateDownloadState(1);
                // A negative count from update means failure; zero or more counts as success.
                if (sourceManager.mTableHelper.update(entityByResourceId) < 0) {
                    GLog.e("Memories.ThemeSourceManager", "updateDownloadIconState: downloadNormal update data failed!");
                    if (downloadListener != null) {
                        downloadListener.onError(258);
                    }
                    return bool;
                }
                GLog.d("Memories.ThemeSourceManager", "updateDownloadIconState update themeItem (" + entityByResourceId + ")success!");
                return Boolean.TRUE;
            }
            default: {
                // Zip download finished: store the source path
                LocalSourceManager sourceManager = this.manager;
                int resourceId = this.resourceId;
                DownloadListener downloadListener = this.listener;
                String sourcePath = this.path;
                Boolean bool = Boolean.FALSE;
                // Same lookup, write and error codes as mode 0; only the field that is set and the
                // state value differ.
                ThemeItem entityByResourceId = ((ThemeTableHelper) sourceManager.mTableHelper).getEntityByResourceId(resourceId);
                if (entityByResourceId == null) {
                    if (downloadListener != null) {
                        downloadListener.onError(263);
                    }
                    return bool;
                }
                entityByResourceId.setSourcePath(sourcePath);
                entityByResourceId.updateDownloadState(2);
                if (sourceManager.mTableHelper.update(entityByResourceId) < 0) {
                    GLog.e("Memories.ThemeSourceManager", "updateDownloadZipState: downloadNormal update data failed!");
                    if (downloadListener != null) {
                        downloadListener.onError(258);
                    }
                    return bool;
                }
                GLog.d("Memories.ThemeSourceManager", "updateDownloadZipState success! currentItem = " + entityByResourceId);
                return Boolean.TRUE;
            }
        }
    }

    public ThemeDownloadTask(ThemeSourceManager themeSourceManager, int resourceId, DownloadListener downloadListener, String path, int mode) {
        this.mode = mode;
        this.manager = themeSourceManager;
        this.resourceId = resourceId;
        this.listener = downloadListener;
        this.path = path;
    }
}
