package com.oplus.aiunit.vision;

import com.oplus.gallery.basebiz.permission.GalleryNetworkStateListener;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;

/**
 * Follows the open-network switch for cloud sync: when it turns on or off, the manager's network
 * step (CloudSyncStatusTask, kind 2) runs on its worker thread.
 */
public final class CloudSyncNetworkStateListener implements GalleryNetworkStateListener {
    public final CloudSyncStatusManager manager;

    public CloudSyncNetworkStateListener(CloudSyncStatusManager manager) {
        this.manager = manager;
    }

    @Override // com.oplus.gallery.basebiz.permission.GalleryNetworkStateListener
    public void onStateChanged(int networkState) {
        boolean networkOpen = NetworkPermissionManager.isUseOpenNetwork();
        if (manager.mNetworkOpen != networkOpen) {
            manager.mNetworkOpen = networkOpen;
            manager.mHandler.post(new CloudSyncStatusTask(manager, 2));
        }
    }
}
