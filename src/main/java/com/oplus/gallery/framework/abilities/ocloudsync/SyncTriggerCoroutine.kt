/*
 * Starts a metadata backup with the given mode and source, then records the sync source for
 * tracking.
 */
package com.oplus.gallery.framework.abilities.ocloudsync

import com.oplus.gallery.framework.abilities.ocloudsync.GallerySyncAgent.INSTANCE as GallerySyncAgent

suspend fun runSyncTrigger(syncMode: String, syncFrom: String) {
    GallerySyncAgent.triggerMetaDataBackup(syncMode, syncFrom)
    CloudSyncTriggerReceiver.trackSync(syncFrom)
}
