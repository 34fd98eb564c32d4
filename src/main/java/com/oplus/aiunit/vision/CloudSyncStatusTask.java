/*
 * Runnable that performs one of three cloud sync status actions on a CloudSyncStatusManager,
 * chosen by mode. Mode 0 registers a status change listener with CloudStatusHelperAgent and stores
 * it in the manager's mListener, so repeated runs register only once. Mode 1 refreshes all
 * statuses. Any other mode reacts to the network state and then handles shared album changes.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.agent.CloudStatusHelperAgent;
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager;

import java.util.Objects;

public final class CloudSyncStatusTask implements Runnable {
    public final int mode;
    public final CloudSyncStatusManager manager;

    public CloudSyncStatusTask(CloudSyncStatusManager cloudSyncStatusManager, int mode) {
        this.mode = mode;
        this.manager = cloudSyncStatusManager;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                CloudSyncStatusManager cloudSyncStatusManager = this.manager;
                Objects.requireNonNull(cloudSyncStatusManager);
                GLog.d("CloudSyncStatusManager", "registerStatusChangeListeners");
                // 仅在尚未注册时注册状态监听
                if (cloudSyncStatusManager.mListener == null) {
                    // The trace section wraps only the actual registration, so a run that finds a
                    // listener already set leaves no trace entry.
                    GTrace.traceBegin("CloudSyncStatusManager.registerStatusChangeListeners");
                    CloudStatusHelperAgent.setListener(
                            cloudSyncStatusManager.mListener = new MultiListenerAdapter(cloudSyncStatusManager, 13));
                    GTrace.traceEnd();
                }
                return;
            case 1:
                CloudSyncStatusManager cloudSyncStatusManager2 = this.manager;
                cloudSyncStatusManager2.refreshAllStatusAndDealChange();
                return;
            default:
                CloudSyncStatusManager cloudSyncStatusManager3 = this.manager;
                // With the network closed, every gallery sync job is stopped; otherwise the album
                // sync state is reapplied with false. Shared album changes are handled in both
                // cases.
                if (!cloudSyncStatusManager3.mNetworkOpen) {
                    GallerySyncManager.Companion.getInstance().stopAll();
                } else {
                    cloudSyncStatusManager3.applyAlbumSyncState(false);
                }
                cloudSyncStatusManager3.handleSharedAlbumChange();
                return;
        }
    }
}
