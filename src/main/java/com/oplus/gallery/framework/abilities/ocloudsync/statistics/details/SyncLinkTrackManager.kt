/*
 * Gathers tracking data for each cloud album sync in one shared entity, then turns it into a
 * tracking event and an SDK sync-end report. While a sync runs, callers record stage counts,
 * times, sizes, results and conflict info through setters synchronized on stateLock. trackFinish
 * swaps the filled entity for a fresh one and hands it to a SyncLinkTrackProcessor on an IO
 * coroutine. On the first trackStart, the track_sync_start config can trigger a report with result
 * 23. A processor result code of 1 defers a type-2 report until the app goes to the background.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.statistics.details

import android.content.Context
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.aiunit.vision.SyncLinkTrackAction
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.statistics.BaseCloudSyncTrackHelper
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "SyncLinkTrackManager"

object SyncLinkTrackManager : BaseCloudSyncTrackHelper() {

    private val isRegionCn: Boolean = ConfigAbilityWrapper.getBoolean("is_region_cn")

    /**
     * Null when is_region_cn is false, which turns every save method into a no-op. trackFinish
     * replaces it with a new instance after each sync.
     */
    private var trackEntity: SyncLinkTrackEntity? =
        if (isRegionCn) SyncLinkTrackEntity() else null

    /**
     * Stays null until setCheckAllowHighLoadAction is called. It is passed into every processor
     * that is created.
     */
    private var checkAllowHighLoadAction: (() -> Boolean)? = null
    /**
     * Set when a processing result returns resultCode 1. It is cleared once the background report
     * has been launched.
     */
    private var pendingBackgroundReport: Boolean = false
    /**
     * Guards trackEntity and needSaveStartState, which sync callers and trackFinish touch from
     * different threads.
     */
    private val stateLock = Any()

    init {
        ActivityLifecycle.addListener(object : LifecycleListenerAdapter() {
            override fun onBackground() {
                if (pendingBackgroundReport) {
                    GLog.d(TAG, msgBlock = { "onBackground, reportAsset" })
                    // Reports with trackType 2 using a new empty entity rather than the current
                    // sync's entity.
                    processAndTrackSyncLink(
                        ContextGetter.context,
                        SyncLinkTrackEntity(),
                        2
                    )
                    pendingBackgroundReport = false
                }
            }
        })
    }

    private fun processAndTrackSyncLink(
        context: Context,
        syncLinkTrackEntity: SyncLinkTrackEntity,
        trackType: Int
    ) {
        val processor = SyncLinkTrackProcessor(
            syncLinkTrackEntity,
            context,
            checkAllowHighLoadAction
        )
        // Processing runs on the IO dispatcher, off the caller's thread. runCatching logs any
        // failure, so no exception reaches AppScope.
        AppScope.launch(Dispatchers.IO) {
            runCatching {
                val startTime = System.currentTimeMillis()
                val trackInfo = processor.process(trackType)
                GLog.d(TAG, "processAndTrackSyncLink, process costTime=${System.currentTimeMillis() - startTime}")
                if (trackInfo == null) {
                    GLog.e(TAG, "processAndTrackSyncLink, trackInfo=null")
                    return@launch
                }
                GLog.d(TAG, msgBlock = {
                    "processAndTrackSyncLink, record.size=${trackInfo.recordMap?.size}, asset.size=${trackInfo.assetMap?.size}, sdkReportInfo.size=${trackInfo.sdkReportInfo?.length}"
                })
                // The asset report is deferred until the app goes to the background
                if (trackInfo.resultCode == 1) {
                    pendingBackgroundReport = true
                }
                // Assets are merged after records, so an asset entry replaces a record entry that
                // has the same key.
                val trackMap = HashMap<String, String>()
                trackInfo.recordMap?.let { trackMap.putAll(it) }
                trackInfo.assetMap?.let { trackMap.putAll(it) }
                track("2006014034", SyncLinkTrackAction(trackMap))
                trackInfo.sdkReportInfo?.let {
                    // The SDK sync-end report is skipped while CloudSyncFileUtils still reports a
                    // dirty file.
                    if (!CloudSyncFileUtils.hasDirtyFile(context)) {
                        OCloudSyncApi.reportSyncEnd(
                            "albumMetadata",
                            "albumMetadata",
                            CloudDataType.PRIVATE,
                            it
                        )
                    }
                }
            }.onFailure { e ->
                GLog.e(TAG, "processAndTrackSyncLink, error=", e)
            }
        }
    }

    /**
     * Persists whether a sync is running, so an interrupted sync can be reported on the next start.
     */
    private fun updateTrackSyncStart(context: Context, value: Boolean) {
        // Nothing is written if the application context is not a GalleryApplication or the ability
        // is unavailable.
        val application = context.applicationContext as? GalleryApplication
        val settingsAbility =
            application?.getAppAbility(ISettingsAbility::class.java)
        // Kotlin's use closes the ability after the write, even if setTrackSyncStart throws.
        settingsAbility?.use {
            it.setTrackSyncStart(value)
        }
    }

    fun canSaveConflictInfo(): Boolean {
        synchronized(stateLock) {
            val entity = trackEntity ?: return false
            // Caps the stored conflict entries at 3. Returns false when there is no entity, for
            // example outside CN.
            return entity.conflictInfoList.size < 3
        }
    }

    fun saveConflictInfo(info: String) {
        synchronized(stateLock) {
            trackEntity?.saveConflictInfo(info)
        }
    }

    fun saveCountForStage(
        stage: String,
        count: Int,
    ) {
        synchronized(stateLock) {
            trackEntity?.saveCountForStage(stage, count)
        }
    }

    fun saveEndTimeForStage(stage: String) {
        synchronized(stateLock) {
            trackEntity?.saveEndTimeForStage(stage)
        }
    }

    fun saveFileSizeForStage(
        stage: String,
        size: Long
    ) {
        synchronized(stateLock) {
            trackEntity?.saveFileSizeForStage(stage, size)
        }
    }

    fun saveStageResult(stageKey: String, result: Int) {
        synchronized(stateLock) {
            trackEntity?.saveStageResult(stageKey, result)
        }
    }

    fun saveStartTimeForStage(stage: String) {
        synchronized(stateLock) {
            trackEntity?.saveStartTimeForStage(stage)
        }
    }

    fun saveSyncResult(result: SyncResult) {
        synchronized(stateLock) {
            // A resultCode of 0 falls back to the metadata backup code. For example, 0 with backup
            // code 5 saves 5, 0 with a null backup code saves 0, and 7 saves 7.
            trackEntity?.saveSyncResult(
                if (result.resultCode == 0) result.trackMetadataBackupErrorCode ?: 0
                else result.resultCode
            )
        }
    }

    /**
     * Makes saveSyncStartState run once per sync cycle. trackFinish sets it back to true.
     */
    private var needSaveStartState = true

    fun setCheckAllowHighLoadAction(action: () -> Boolean) {
        this.checkAllowHighLoadAction = action
    }

    /**
     * Only the first trackStart after the object loads can trigger the report for the previous
     * sync.
     */
    private var isFirstStart = true

    fun trackFinish(context: Context, entrance: String, syncResult: SyncResult) {
        if (!isRegionCn) return
        val entity: SyncLinkTrackEntity
        synchronized(stateLock) {
            // Swapping the entity under the lock means the setters of a new sync write into the
            // fresh entity. The old one is processed outside the lock.
            entity = trackEntity ?: return
            trackEntity = SyncLinkTrackEntity()
            needSaveStartState = true
        }
        GLog.d(TAG, msgBlock = { "trackFinish, entrance=$entrance, syncResult=$syncResult" })
        updateTrackSyncStart(context, false)
        // A successful sync with no data to process ends here. The start flag has already been
        // cleared above.
        if (syncResult.isSuccess && !entity.isProcessData()) {
            GLog.d(TAG, "trackFinish, success, isRedundantSync, return")
            return
        }
        processAndTrackSyncLink(context, entity, 0)
    }

    fun trackStart(context: Context) {
        if (!isRegionCn) return
        GLog.d(TAG, "onTrackStart")
        synchronized(stateLock) {
            if (needSaveStartState) {
                needSaveStartState = false
                trackEntity?.saveSyncStartState(context)
            }
        }
        // Checked before updateTrackSyncStart(true) below, so the value read here does not come
        // from this call's own write.
        if (isFirstStart && ConfigAbilityWrapper.getBoolean("track_sync_start")) {
            GLog.d(TAG, "checkAndTrackSyncForLastProcess, need process")
            val lastTrackEntity = SyncLinkTrackEntity().apply {
                saveSyncResult(23)
            }
            processAndTrackSyncLink(context, lastTrackEntity, 1)
        }
        isFirstStart = false
        updateTrackSyncStart(context, true)
    }
}
