/*
 * Function object that asks the cloud sync status manager singleton, on each call, whether syncing
 * over mobile data is allowed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager

object MobileDataSyncAllowed : () -> Boolean {
    override fun invoke(): Boolean {
        return CloudSyncStatusManager.getInstance().allowMobileDataSync()
    }

}
