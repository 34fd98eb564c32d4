/*
 * Defers one of two cloud-sync status updates on a manager so the update can be posted as a
 * Runnable, with the kind set at construction choosing the branch. Kind 0 pushes the enabled flag
 * into the shared-album status. Any other kind settles the album sync state first and then handles
 * shared-album changes.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.StatusType;
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager;

import java.util.Objects;

public final class CloudSyncRunnable implements Runnable {

    public final int kind;

    public final CloudSyncStatusManager manager;

    public final boolean enabled;

    public CloudSyncRunnable(CloudSyncStatusManager cloudSyncStatusManager, boolean z, int i) {
        this.kind = i;
        this.manager = cloudSyncStatusManager;
        this.enabled = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                CloudSyncStatusManager cloudSyncStatusManager = this.manager;
                // The boolean is passed on as an int status, so true becomes 1 and false becomes
                // 0.
                int i = this.enabled ? 1 : 0;
                boolean z = CloudSyncStatusManager.DEBUG_ENABLED;
                Objects.requireNonNull(cloudSyncStatusManager);
                cloudSyncStatusManager.updateStatusAndDealChange(StatusType.SHARED_ALBUM, i);
                break;
            default:
                CloudSyncStatusManager cloudSyncStatusManager2 = this.manager;
                boolean z2 = this.enabled;
                boolean z3 = CloudSyncStatusManager.DEBUG_ENABLED;
                Objects.requireNonNull(cloudSyncStatusManager2);
                // Without a logged-in account, only the passed flag is applied. When logged in,
                // the status cache is reinitialised before all statuses are refreshed, so the
                // refresh starts from fresh values.
                if (!AccountManager.INSTANCE.isLogin()) {
                    cloudSyncStatusManager2.applyAlbumSyncState(z2);
                } else {
                    cloudSyncStatusManager2.mCloudSyncStatusCache.initStatus();
                    cloudSyncStatusManager2.refreshAllStatusAndDealChange();
                }
                // Runs on both account paths, after the sync state has been settled.
                cloudSyncStatusManager2.handleSharedAlbumChange();
                break;
        }
    }
}
