/*
 * On each content change, re-reads the cloud sync, shared album and reconfirmation authorizations
 * from the manager, logs them, and copies them into the manager's cached fields. The manager's
 * follow-up handlers run only for values that differ from the cache.
 */
package com.oplus.aiunit.vision;

import android.database.ContentObserver;
import android.os.Handler;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;

/**
 * 监听权责确认事件的 Content Observer
 */
public class CloudSyncObserver extends ContentObserver {

    public final CloudSyncStatusManager cloudSyncManager;

    public CloudSyncObserver(CloudSyncStatusManager mManager, Handler handler) {
        super(handler);
        cloudSyncManager = mManager;
    }

    @Override
    public void onChange(boolean selfChange) {
        final CloudSyncStatusManager mgr = cloudSyncManager;
        boolean CloudSync = mgr.isCloudSyncAuthorized();
        boolean ShareAlbum = mgr.isShareAlbumAuthorized();
        boolean AuthorizationReconfirmed = mgr.isPrivacyAuthorized("authorization_reconfirmed");
        GLog.d("CloudSyncStatusManager", 3, new AuthorizationStateLogSupplier(CloudSync, ShareAlbum, AuthorizationReconfirmed));
        // The comparison must run before the cache is overwritten on the next line; in the other
        // order it would always be false.
        boolean reconfirmationChanged = mgr.mAuthorizationReconfirmed != AuthorizationReconfirmed;
        mgr.mAuthorizationReconfirmed = AuthorizationReconfirmed;
        // Example: cloud sync stays true but reconfirmation flips from false to true, so
        // applyAlbumSyncState(false) still runs and the new cloud value is written.
        if (mgr.mCloudSyncAuthorized != CloudSync || reconfirmationChanged) {
            mgr.mCloudSyncAuthorized = CloudSync;
            mgr.applyAlbumSyncState(false);
        }
        if (mgr.mIsShareAlbumAuthorized != ShareAlbum) {
            mgr.mIsShareAlbumAuthorized = ShareAlbum;
            mgr.handleSharedAlbumChange();
        }
    }
}
