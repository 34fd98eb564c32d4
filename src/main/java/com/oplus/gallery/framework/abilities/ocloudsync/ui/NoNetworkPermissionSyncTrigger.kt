/*
 * A callable that starts one cloud sync through the sync manager singleton each time it is
 * invoked.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager

/**
 * Launch sync
 * 触发云同步
 */
internal object NoNetworkPermissionSyncTrigger : () -> Unit {
    override fun invoke() {
        GallerySyncManager.getInstance().triggerSync()
    }
}
