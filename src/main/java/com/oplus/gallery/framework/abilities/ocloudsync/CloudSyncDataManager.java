/*
 * Singleton that wipes local cloud-sync state on logout or account change and lets other threads
 * block until that wipe is done. clearSyncInfo runs the wipe, keeps clearingSyncInfo true while it
 * runs, and wakes waiters on lock at the end. waitForClearSyncInfoLocked parks on that same lock
 * until the flag drops. Persistent logout marks are set before the deletion and reset after it, so
 * resumeClearSyncInfo can run an interrupted wipe again at a later start.
 */
package com.oplus.gallery.framework.abilities.ocloudsync;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.DeferredTwoFlagActionRunnable;
import com.oplus.aiunit.vision.FlagLogSupplier;
import com.oplus.aiunit.vision.StringValueLogMessageSupplier;
import com.oplus.gallery.addon.app.OplusWhiteListManagerWrapper;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.basecloudability.utils.CloudCacheHelper;
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumDataManager;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

public class CloudSyncDataManager {
    private static final String TAG = "CloudSyncDataManager";
    public final Context appContext;
    /**
     * True only between the start and the end of clearSyncInfo; volatile so the waiting threads
     * see each change.
     */
    public volatile boolean clearingSyncInfo;
    /**
     * Starts true, so only the first clearErrorStatus call on this instance does the work.
     */
    public volatile boolean errorStatusPending;

    public static volatile CloudSyncDataManager instance;
    public final Object lock;

    public CloudSyncDataManager() {
        this.lock = new Object();
        this.clearingSyncInfo = false;
        this.errorStatusPending = true;
        this.appContext = ContextGetter.context;
    }

    /**
     * Double-checked lazy creation; the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static CloudSyncDataManager getInstance() {
        if (instance == null) {
            synchronized (CloudSyncDataManager.class) {
                if (instance == null) {
                    instance = new CloudSyncDataManager();
                }
            }
        }
        return instance;
    }

    @WorkerThread
    public void clearErrorStatus() {
        // The flag is cleared before the work runs, so later calls skip the clear.
        if (this.errorStatusPending) {
            this.errorStatusPending = false;
            GLog.d(TAG, "clearErrorStatus, start.");
            CloudSyncFileUtils.clearErrorStatus(true, true);
            GLog.d(TAG, "clearErrorStatus, end.");
        }
    }

    public void clearSyncInfo(final boolean deleteFiles, final boolean isChangeAccount) {
        GLog.d(TAG, null, new FlagLogSupplier(deleteFiles, 2));
        this.clearingSyncInfo = true;
        // Only an account change resets the stored sync version.
        if (isChangeAccount) {
            GallerySyncManager.Companion.getInstance().clearSysVersion();
        }
        CloudSyncStatusManager.getInstance().resetStatus(this.appContext);
        SyncAlbumDataManager.resetSyncStatus(this.appContext);
        // Both marks are written before any deletion and reset only after the sync database is
        // cleared. A crash in between leaves the clear-data mark set for resumeClearSyncInfo.
        CloudStatusPref.setLogoutDeleteFilesMark(this.appContext, deleteFiles);
        CloudStatusPref.setLogoutClearDataMark(this.appContext, true);
        // Stage protection is added just before the local data deletion and removed right after
        // it.
        OplusWhiteListManagerWrapper oplusWhiteListManagerWrapper = new OplusWhiteListManagerWrapper(this.appContext);
        oplusWhiteListManagerWrapper.addStageProtectInfo(this.appContext.getPackageName(), 600000L);
        CloudSyncProviderUtils.deleteLocalSyncedData(this.appContext, deleteFiles);
        oplusWhiteListManagerWrapper.removeStageProtectInfo(this.appContext.getPackageName());
        CloudSyncProviderUtils.clearAllSyncDB();
        CloudStatusPref.setLogoutDeleteFilesMark(this.appContext, false);
        CloudStatusPref.setLogoutClearDataMark(this.appContext, false);
        new CloudCacheHelper().clearAllThumbCache();
        this.clearingSyncInfo = false;
        // notifyAll must be called while holding lock; it wakes every thread parked in
        // waitForClearSyncInfoLocked, and each then sees the flag false.
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
        GLog.d(TAG, "clearSyncInfoInternal, end.");
        // The recycle bin is refreshed only when files were deleted.
        if (deleteFiles) {
            ApiDmManager.getRecycleBinDM().refreshRecycler();
        }
    }

    /**
     * Does no clearing itself; posts a runnable built from this manager and both flags onto the
     * metadata sync thread.
     */
    public void clearSyncInfoAsync(boolean z, boolean z2) {
        GallerySyncManager.Companion.getInstance().postInMetadataSyncThread(new DeferredTwoFlagActionRunnable(this, z, z2, 0));
    }

    public void resumeClearSyncInfo() {
        // The clear-data mark defaults to false, and true means an earlier clearSyncInfo never
        // reached its end. All sync is stopped first, then the wipe is posted again with the saved
        // delete-files mark and the account-change flag set to true.
        if (CloudStatusPref.getLogoutClearDataMark(this.appContext, false)) {
            GLog.i(TAG, "resumeClearSyncInfo, Resume the interrupted process of deleting data.");
            GallerySyncManager.Companion.getInstance().stopAll();
            clearSyncInfoAsync(CloudStatusPref.getLogoutDeleteFilesMark(this.appContext, false), true);
        }
    }

    public void waitForClearSyncInfoLocked(final String str) {
        GLog.d(TAG, null, new StringValueLogMessageSupplier(str, 0));
        synchronized (this.lock) {
            // The loop re-checks the flag after each wakeup. An interrupt is logged and the wait
            // goes on while the flag stays set.
            while (this.clearingSyncInfo) {
                try {
                    GLog.d(TAG, "waitForClearSyncInfoLocked wait...");
                    this.lock.wait();
                } catch (InterruptedException e) {
                    GLog.e(TAG, "waitForClearSyncInfoLocked", e);
                }
            }
        }
        GLog.d(TAG, "waitForClearSyncInfoLocked end");
    }
}
