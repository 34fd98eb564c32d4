/*
 * Runs one of three background jobs for video editor music resources, chosen by mode. Modes 0 and
 * 1 look up a MusicItem by resource id through the MusicSourceManager table helper. They record
 * the downloaded zip or icon path and a new download state, write the row back, and return
 * Boolean. Failures are reported to the optional DownloadListener. Mode 2, set only by the second
 * constructor, loads an animation composition synchronously from a raw resource. It uses the
 * weakly referenced context when it is still alive and the fallback context otherwise.
 */
package com.oplus.aiunit.vision;

import android.content.Context;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationTask;
import com.oplus.anim.EffectiveCompositionFactory;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.resource.listener.DownloadListener;
import com.oplus.gallery.videoeditorpage.resource.manager.LocalSourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.MusicSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;
import com.oplus.gallery.videoeditorpage.resource.room.helper.MusicTableHelper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Callable;

public final class MusicResourceCallable implements Callable {
    // 0: zip download state, 1: icon download state, 2: raw animation loading
    public final int mode;
    /**
     * Music table resource id for modes 0 and 1; raw resource id for mode 2.
     */
    public final int resourceId;
    /**
     * MusicSourceManager for modes 0 and 1; WeakReference to a Context for mode 2.
     */
    public final Object target;
    /**
     * DownloadListener, possibly null, for modes 0 and 1; fallback Context for mode 2.
     */
    public final Object listener;
    /**
     * Downloaded zip or icon path for modes 0 and 1; composition cache key for mode 2.
     */
    public final String path;

    public MusicResourceCallable(MusicSourceManager musicSourceManager, int resourceId, DownloadListener downloadListener, String path, int mode) {
        this.mode = mode;
        this.target = musicSourceManager;
        this.resourceId = resourceId;
        this.listener = downloadListener;
        this.path = path;
    }

    public MusicResourceCallable(WeakReference contextRef, Context fallbackContext, int rawResId, String cacheKey) {
        this.mode = 2;
        this.target = contextRef;
        this.listener = fallbackContext;
        this.resourceId = rawResId;
        this.path = cacheKey;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Object result;
        switch (this.mode) {
            case 0:
                LocalSourceManager zipManager = (MusicSourceManager) this.target;
                int zipResourceId = this.resourceId;
                DownloadListener zipListener = (DownloadListener) this.listener;
                String zipPath = this.path;
                MusicItem zipEntity = ((MusicTableHelper) zipManager.mTableHelper).getEntityByResourceId(zipResourceId);
                // No matching row: the listener, if present, gets code 135 and false is returned
                // without writing to the table.
                if (zipEntity == null) {
                    if (zipListener != null) {
                        zipListener.onError(135);
                    }
                    result = Boolean.FALSE;
                } else {
                    zipEntity.setSourcePath(zipPath);
                    // The zip path sets download state 2, while the icon path in mode 1 sets state
                    // 1.
                    zipEntity.updateDownloadState(2);
                    // Only a negative update result counts as failure, which sends code 258 and
                    // returns false. Zero or more counts as success.
                    if (zipManager.mTableHelper.update(zipEntity) < 0) {
                        GLog.e("Memories.MusicSourceManager", "updateDownloadZipState: downloadNormal update data failed!");
                        if (zipListener != null) {
                            zipListener.onError(258);
                        }
                        result = Boolean.FALSE;
                    } else {
                        GLog.d("Memories.MusicSourceManager", "updateDownloadZipState success! entity = " + zipEntity);
                        result = Boolean.TRUE;
                    }
                }
                return result;
            case 1:
                LocalSourceManager iconManager = (MusicSourceManager) this.target;
                int iconResourceId = this.resourceId;
                DownloadListener iconListener = (DownloadListener) this.listener;
                String iconPath = this.path;
                MusicItem iconEntity = ((MusicTableHelper) iconManager.mTableHelper).getEntityByResourceId(iconResourceId);
                if (iconEntity == null) {
                    if (iconListener != null) {
                        iconListener.onError(135);
                    }
                    result = Boolean.FALSE;
                } else {
                    iconEntity.setThumbnailPath(iconPath);
                    iconEntity.updateDownloadState(1);
                    if (iconManager.mTableHelper.update(iconEntity) < 0) {
                        GLog.e("Memories.MusicSourceManager", "updateDownloadIconState: downloadNormal update data failed!");
                        if (iconListener != null) {
                            iconListener.onError(258);
                        }
                        result = Boolean.FALSE;
                    } else {
                        GLog.d("Memories.MusicSourceManager", "updateDownloadIconState success!");
                        result = Boolean.TRUE;
                    }
                }
                return result;
            // Any mode other than 0 or 1 casts target to WeakReference and listener to Context. An
            // object built by the first constructor with such a mode therefore fails with
            // ClassCastException.
            default:
                WeakReference contextRef = (WeakReference) this.target;
                Context context = (Context) this.listener;
                int rawResId = this.resourceId;
                String cacheKey = this.path;
                Map<String, EffectiveAnimationTask<EffectiveAnimationComposition>> taskCache = EffectiveCompositionFactory.a;
                // The weak reference may already be cleared. Falling back to the constructor's
                // context keeps loading working after the referenced context is gone.
                Context refContext = (Context) contextRef.get();
                if (refContext != null) {
                    context = refContext;
                }
                return EffectiveCompositionFactory.fromRawResSync(context, rawResId, cacheKey);
        }
    }
}
