/*
 * Gates cloud metadata backup and recovery behind the album sync switch and hands the actual work
 * to the two processors this instance owns. Both entry points are synchronized on the same
 * instance, so a backup and a recovery never run at the same time. Each one calls
 * MigrateManager.checkMigrate before processing.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadatasync

import android.content.Context
import com.oplus.gallery.business_lib.safebox.SafeBoxWrapper
import com.oplus.gallery.foundation.database.migrate.MigrateManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref

class MetadataSyncProcessor {
    @JvmField
    val recoveryProcessor = MetadataRecoveryProcessor()

    @JvmField
    val backupProcessor = MetadataBackupProcessor()

    @Synchronized
    fun metaDataBackup(context: Context, needDiffHashId: Boolean, allowContinue: () -> Boolean): Boolean {
        if (!CloudSyncStatusManager.getInstance().isAlbumSyncEnable) {
            GLog.d(TAG, "allowMetaDataBackup, rejected due to [isAlbumSyncEnable] is false.")
            return false
        }
        // Backup also needs a recovery anchor. Without one it returns false before any migration
        // check or safe box binding happens.
        if (!CloudStatusPref.hasMetadataRecoveryAnchor(context)) {
            GLog.d(TAG, "allowMetaDataBackup, rejected due to no anchor.")
            return false
        }
        val start = System.currentTimeMillis()
        MigrateManager.getInstance().checkMigrate(context)
        // The safe box stays bound only while the backup runs. The finally block unbinds it and
        // logs the elapsed time even when process throws.
        try {
            SafeBoxWrapper.bindSafeBox()
            return backupProcessor.process(context, needDiffHashId, allowContinue)
        } finally {
            SafeBoxWrapper.unbindSafeBox()
            GLog.d(TAG, "[metaDataBackup] cloud sync cost time ${(System.currentTimeMillis() - start)}")
        }
    }

    @Synchronized
    fun metaDataRecovery(context: Context, addOrUpdateData: MutableList<ImageFile>, deleteData: MutableList<ImageFile>) {
        // Recovery has no return value, so a disabled sync switch is visible only through the log.
        if (!CloudSyncStatusManager.getInstance().isAlbumSyncEnable) {
            GLog.d(TAG, "allowMetaDataRecovery, rejected due to [isAlbumSyncEnable] is false.")
            return
        }
        // Unlike backup, recovery neither checks the anchor nor binds the safe box, and its timing
        // starts after the migration check.
        MigrateManager.getInstance().checkMigrate(context)
        val start = System.currentTimeMillis()
        recoveryProcessor.process(context, addOrUpdateData, deleteData)
        GLog.d(TAG, "[metaDataRecovery] cloud sync cost time ${(System.currentTimeMillis() - start)}")
    }

    companion object {
        private const val TAG = "MetadataSyncProcessor"
    }
}
