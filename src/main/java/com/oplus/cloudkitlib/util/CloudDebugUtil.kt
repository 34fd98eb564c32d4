/*
 * Injects test-only faults into cloud sync. System properties and GProperty flags pick a debug
 * case. Depending on the case, the code either fails a SyncResult in place, runs a listener-driven
 * task on a new thread and returns what its SyncLock yields, throttles or pauses transfers, or
 * saves sample invalid-metadata tracking records. Properties read through GallerySystemProperties
 * are fetched again on every call. Outside EnvConfig.PROCESS_TEST, none of the type-based branches
 * fire.
 */
package com.oplus.cloudkitlib.util

import android.content.Context
import com.oplus.aiunit.vision.ThreeArgDispatchRunnable
import com.oplus.aiunit.vision.TargetDispatchRunnable
import com.oplus.aiunit.vision.MetaDataSyncTask
import com.oplus.cloudkitlib.base.SyncLock
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.AbsMetaData
import com.oplus.cloudkitlib.metadata.IMetaDataListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.basecloudability.base.EnvConfig
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper

object CloudDebugUtil {
    const val TAG = "CloudDebugUtil"

    /**
     * Values of the debug.cloudkit.types property: the 20x codes pick a backupMetaData branch and
     * the 10x codes pick a recoveryMetaData branch.
     */
    const val BACKUP_ON_ERROR = 201
    const val BACKUP_SKIP = 202
    const val BACKUP_ON_ERROR_PART = 203
    const val RECOVERY_ON_ERROR = 101
    const val RECOVERY_SKIP = 102

    /**
     * Of these transfer types, only TRANSFER_SPEED_LIMIT is checked in this object.
     */
    const val TRANSFER_ERROR_BEFORE = 301
    const val TRANSFER_ERROR_DOING = 302
    const val TRANSFER_INTERRUPT_DOING = 305
    const val TRANSFER_INTERRUPT_BATCH = 306
    const val TRANSFER_SPEED_LIMIT = 307
    const val TRANSFER_ERROR_NETWORK = 308

    /**
     * Result code that checkDebugResult writes into a SyncResult it forces to fail.
     */
    const val DEBUG_RESULT_CODE = 1000

    /**
     * Each stage owns one bit: codes run 1, 2, 4 up to 128 for FILE_DOWNLOAD_ORIGIN, so one
     * bitmask can select several stages at once.
     */
    enum class DebugStage(
        val code: Int
    ) {
        MEDIA_FILE_RECOVERY(1),
        MEDIA_FILE_BACKUP(MEDIA_FILE_RECOVERY.code shl 1),
        ALBUM_RECOVERY(MEDIA_FILE_BACKUP.code shl 1),
        ALBUM_BACKUP(ALBUM_RECOVERY.code shl 1),
        FILE_UPLOAD(ALBUM_BACKUP.code shl 1),
        FILE_DOWNLOAD_THUMB(FILE_UPLOAD.code shl 1),
        FILE_DOWNLOAD_COMPRESS(FILE_DOWNLOAD_THUMB.code shl 1),
        FILE_DOWNLOAD_ORIGIN(FILE_DOWNLOAD_COMPRESS.code shl 1);
    }

    enum class DebugInterruptStage(
        val code: Int
    ) {
        MEDIA_FILE_RECOVERY(1),
        MEDIA_FILE_BACKUP(MEDIA_FILE_RECOVERY.code shl 1),
        ALBUM_RECOVERY(MEDIA_FILE_BACKUP.code shl 1),
        ALBUM_BACKUP(ALBUM_RECOVERY.code shl 1),
        FILE_UPLOAD(ALBUM_BACKUP.code shl 1),
        FILE_DOWNLOAD_THUMB(FILE_UPLOAD.code shl 1),
        FILE_DOWNLOAD_COMPRESS(FILE_DOWNLOAD_THUMB.code shl 1),
        FILE_DOWNLOAD_ORIGIN(FILE_DOWNLOAD_COMPRESS.code shl 1);
    }

    @JvmStatic
    fun checkDebugResult(stage: DebugStage, result: SyncResult) {
        GLog.d(TAG, "checkDebugResult, stage=$stage, result=$result")
        val isDebugCurrentStage = if (GProperty.DEBUG) {
            isDebugCurrentStage(stage)
        } else {
            false
        }
        if (isDebugCurrentStage) {
            GLog.d(TAG, "checkDebugResult, isDebugCurrentStage stage=$stage")
            result.isSuccess = false
            result.resultCode = DEBUG_RESULT_CODE
        }
    }

    @JvmStatic
    fun debugRun(runnable: Runnable) {
        // Starts a new thread on every call, with the runnable wrapped in a
        // TargetDispatchRunnable.
        Thread(TargetDispatchRunnable(runnable, 27)).start()
    }

    @JvmStatic
    fun getDebugType(envConfig: EnvConfig): Int? {
        if (envConfig != EnvConfig.PROCESS_TEST) {
            return null
        }
        val property = GallerySystemProperties.get("debug.cloudkit.types")
        GLog.d(TAG, "getDebugType ${property}")
        return try {
            property?.toInt()
        } catch (e: NumberFormatException) {
            null
        }
    }

    @JvmStatic
    private fun isDebugCurrentStage(stage: DebugStage): Boolean {
        GLog.d(TAG, "isDebugCurrentStage, stage=$stage")
        // Bitwise test against the stage mask: a mask of 5 selects MEDIA_FILE_RECOVERY (5 and 1 is
        // 1) and ALBUM_RECOVERY (5 and 4 is 4), while ALBUM_BACKUP gives 5 and 8, which is 0.
        return (GProperty.DEBUG_GALLERY_CLOUD_SYNC_TRACK_LINK_STAGE and stage.code) > 0
    }

    @JvmStatic
    fun isNeedFetch(): Boolean {
        // Defaults to false when the property is unset.
        return GallerySystemProperties.getBoolean("debug.cloudkit.needfetch", false)
    }

    @JvmStatic
    fun isDebug(envConfig: EnvConfig, type: Int): Boolean {
        if (envConfig == EnvConfig.PROCESS_TEST) {
            val debugType = getDebugType(envConfig)
            if (debugType != null && debugType == type) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun <T : AbsMetaData<*>> backupMetaData(
        envConfig: EnvConfig,
        backupList: List<T>,
        iMetaDataListener: IMetaDataListener<T>
    ): SyncResult? {
        var syncResult: SyncResult? = null
        if (isDebug(envConfig, BACKUP_ON_ERROR)) {
            val lock = SyncLock()
            debugRun(MetaDataSyncTask(iMetaDataListener, lock, 0))
            syncResult = lock.waitReturn()
        } else if (isDebug(envConfig, BACKUP_SKIP)) {
            val lock = SyncLock()
            debugRun(MetaDataSyncTask(iMetaDataListener, lock, 1))
            syncResult = lock.waitReturn()
        } else if (isDebug(envConfig, BACKUP_ON_ERROR_PART)) {
            val lock = SyncLock()
            debugRun(ThreeArgDispatchRunnable(backupList, iMetaDataListener, lock, 11))
            syncResult = lock.waitReturn()
        }
        return syncResult
    }

    @JvmStatic
    fun <T : AbsMetaData<*>> recoveryMetaData(
        envConfig: EnvConfig,
        metaDataListener: IMetaDataListener<T>
    ): SyncResult? {
        var syncResult: SyncResult? = null
        if (isDebug(envConfig, RECOVERY_ON_ERROR)) {
            val lock = SyncLock()
            debugRun(MetaDataSyncTask(metaDataListener, lock, 2))
            syncResult = lock.waitReturn()
        } else if (isDebug(envConfig, RECOVERY_SKIP)) {
            val lock = SyncLock()
            debugRun(MetaDataSyncTask(metaDataListener, lock, 3))
            syncResult = lock.waitReturn()
        } else if (isDebug(envConfig, 103)) {
            val lock = SyncLock()
            debugRun(MetaDataSyncTask(metaDataListener, lock, 4))
            syncResult = lock.waitReturn()
        } else if (isDebug(envConfig, 104)) {
            val lock = SyncLock()
            debugRun(MetaDataSyncTask(metaDataListener, lock, 5))
            syncResult = lock.waitReturn()
        }
        return syncResult
    }

    @JvmStatic
    fun speedLimit(envConfig: EnvConfig) {
        // With debug type 307 the API client's IO speed limiter is set. Otherwise it is cancelled
        // in every environment except RELEASE, where neither call is made.
        if (isDebug(envConfig, TRANSFER_SPEED_LIMIT)) {
            GLog.d(TAG, "execute debug on TRANSFER_SPEED_LIMIT")
            OCloudSyncApi.apiClient.setIOSpeedLimiter(0.1, 10.0, 10.0)
        } else if (envConfig != EnvConfig.RELEASE) {
            OCloudSyncApi.apiClient.cancelIOSpeedLimiter()
        }
    }

    @JvmStatic
    fun speedLimitWait(envConfig: EnvConfig) {
        // Keyed to the same debug type that speedLimit uses to set the limiter, so the two-second
        // pause happens only when that limiter is on.
        if (isDebug(envConfig, TRANSFER_SPEED_LIMIT)) {
            GLog.d(TAG, "execute debug on speedLimitWait")
            try {
                // An interrupt ends the wait early and the thread's interrupt flag is set
                // again.
                Thread.sleep(2000L)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
    }

    @JvmStatic
    fun trackAlbumMetadataInvalidIfTestMode(context: Context) {
        if (!GProperty.DEBUG) {
            return
        }
        if (GProperty.DEBUG_GALLERY_CLOUD_SYNC_ALBUM_META_DATA_INVALID_TRACK) {
            GLog.d(TAG, "trackSysVersionInvalidIfTestMode")
            CloudSyncTrackHelper.saveInvalidSysVersion(0, 0, "test_record_id")
            CloudSyncTrackHelper.saveInvalidSysVersion(1, 0, "test_record_id")
            CloudSyncTrackHelper.saveInvalidSysRecordId(0, "", 1)
            CloudSyncTrackHelper.saveInvalidSysRecordId(1, "")
            CloudSyncTrackHelper.trackAlbumMetadataInvalid(context)
        }
    }
}
