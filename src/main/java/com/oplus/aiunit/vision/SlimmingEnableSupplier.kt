/*
 * Reports on each call whether slimming is enabled, read from the CloudSyncStatusManager
 * singleton.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager

object SlimmingEnableSupplier : () -> Boolean {
    override fun invoke(): Boolean = CloudSyncStatusManager.getInstance().isSlimmingEnable()
}
