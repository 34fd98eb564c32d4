/*
 * Collects statistics for one sync run in memory. Counters and byte sizes are summed into
 * detailsMap as decimal strings, and isProcessData reads the counters back to tell whether any
 * transfer took place. Per-stage results are tallied in resultMap, and conflict strings are
 * appended to a list. Stage timing needs saveStartTimeForStage before saveEndTimeForStage, and the
 * elapsed time between them is added to a running total that getStageCostInfo exposes.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.statistics.details

import android.content.Context
import android.os.SystemClock
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.parseIntSafely
import com.oplus.gallery.foundation.util.math.parseLongSafely
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper

/**
 * Entity class for sync link statistics
 */
class SyncLinkTrackEntity {

    companion object {
        private const val TAG = "SyncLinkTrackEntity"
    }

    /**
     * Values are decimal strings, so each counter or size is parsed, summed and written back on
     * every save.
     */
    val detailsMap = HashMap<String, String>()

    /**
     * Maps a stage key to tallies keyed by the converted result constant: two saves with the same
     * code for one stage give a tally of 2.
     */
    val resultMap = HashMap<String, HashMap<Int, Int>>()

    /**
     * Created on first access; only non-empty strings are ever appended.
     */
    val conflictInfoList: MutableList<String> by lazy { mutableListOf() }

    /**
     * Per stage: index 0 holds the last start time, index 1 the accumulated cost.
     */
    private val stageTimeMap = HashMap<String, LongArray>()

    /**
     * A missing key yields zero; otherwise the stored string is parsed with 0 passed as the
     * fallback.
     */
    private fun getDetailCount(key: String): Int {
        return detailsMap[key]?.parseIntSafely(0) ?: 0
    }

    /**
     * Keeps only the accumulated cost in elapsedRealtime milliseconds and drops the start times; a
     * stage started but never ended reports 0.
     */
    fun getStageCostInfo(): Map<String, Long> {
        return stageTimeMap.mapValues { it.value[1] }
    }

    fun isProcessData(): Boolean {
        val fileDataRecoveryCount = getDetailCount("cmdrc")
        val fileDataBackupCount = getDetailCount("cmdbc")
        val albumRecoveryCount = getDetailCount("carc")
        val albumBackupCount = getDetailCount("cabc")
        val uploadImageCount = getDetailCount("cuic")
        val uploadVideoCount = getDetailCount("cuvc")
        val downloadThumbCount = getDetailCount("cdtc")
        val downloadCompressCount = getDetailCount("cdcc")
        val downloadImageOriginCount = getDetailCount("cdioc")
        val downloadVideoOriginCount = getDetailCount("cdvoc")

        // True when the ten counters sum above zero: all zero except cuic=3 gives true.
        val result = fileDataRecoveryCount + fileDataBackupCount + albumRecoveryCount +
                albumBackupCount + uploadImageCount + uploadVideoCount + downloadThumbCount +
                downloadCompressCount + downloadImageOriginCount + downloadVideoOriginCount > 0

        if (SyncLinkTrackDebugger.logSwitch) {
            GLog.d(TAG) {
                "isProcessData, result=$result" +
                        ", fileDataRecoveryCount=$fileDataRecoveryCount" +
                        ", fileDataBackupCount=$fileDataBackupCount" +
                        ", albumRecoveryCount=$albumRecoveryCount" +
                        ", albumBackupCount=$albumBackupCount" +
                        ", uploadImageCount=$uploadImageCount" +
                        ", uploadVideoCount=$uploadVideoCount" +
                        ", downloadThumbCount=$downloadThumbCount" +
                        ", downloadCompressCount=$downloadCompressCount" +
                        ", downloadImageOriginCount=$downloadImageOriginCount" +
                        ", downloadVideoOriginCount=$downloadVideoOriginCount"
            }
        }
        return result
    }

    fun saveConflictInfo(info: String) {
        if (info.isEmpty()) {
            return
        }

        conflictInfoList.add(info)
    }

    fun saveCountForStage(stage: String, count: Int) {
        // Zero and negative counts are ignored, so counters written here only grow.
        if (count <= 0) {
            return
        }

        val countKey = stage
        // A stored "5" plus count 3 becomes "8".
        val preCount = getDetailCount(countKey)
        detailsMap[countKey] = (preCount + count).toString()
        if (SyncLinkTrackDebugger.logSwitch) {
            GLog.d(TAG) {
                "saveCountForStage, stage=${SyncLinkTrackDebugger.convertKeyToReadableString(stage)}" +
                        ", count=$count, allCount=${preCount + count}"
            }
        }
    }

    fun saveEndTimeForStage(stage: String) {
        val timePair = stageTimeMap[stage]
        if (timePair != null) {
            // Adds the time since the last start, so a start at 1000 and an end at 1600 add 600. A
            // second end without a new start adds time again from the same start.
            timePair[1] += SystemClock.elapsedRealtime() - timePair[0]
        } else {
            // Ending a stage that was never started records no time.
            GLog.e(TAG, "saveEndTimeForStage stage:$stage invalid!")
        }
        if (SyncLinkTrackDebugger.logSwitch) {
            GLog.d(TAG) {
                "saveEndTimeForStage, stage=${SyncLinkTrackDebugger.convertKeyToReadableString(stage)}" +
                        ", time:${SystemClock.elapsedRealtime()}"
            }
        }
    }

    fun saveFileSizeForStage(stage: String, size: Long) {
        // Non-positive sizes are skipped, as with counts.
        if (size <= 0) {
            return
        }

        // Parsed as Long so that totals can pass the Int range.
        val fileSize = detailsMap[stage]?.parseLongSafely(0L) ?: 0L
        detailsMap[stage] = (fileSize + size).toString()
        if (SyncLinkTrackDebugger.logSwitch) {
            GLog.d(TAG) {
                "saveFileSizeForStage, stage=${SyncLinkTrackDebugger.convertKeyToReadableString(stage)}" +
                        ", size=$size, allSize=${fileSize + size}"
            }
        }
    }

    fun saveStageResult(stageKey: String, resultCode: Int) {
        val resultCount = CloudSyncTrackHelper.convertResultConstToTrackConst(resultCode)
        if (SyncLinkTrackDebugger.logSwitch) {
            GLog.d(TAG) {
                "saveStageResult, stage=${SyncLinkTrackDebugger.convertKeyToReadableString(stageKey)}" +
                        ", result=$resultCount"
            }
        }
        // A new tally map is created for an unseen stage, which is why it is stored back after the
        // increment.
        val stageMap = resultMap[stageKey] ?: HashMap()
        val successCount = stageMap[resultCount] ?: 0
        stageMap[resultCount] = (successCount + 1)
        resultMap[stageKey] = stageMap
    }

    fun saveStartTimeForStage(stage: String) {
        // The [start, total] array is created on the first start. A restart keeps the accumulated
        // total and only replaces the start time.
        stageTimeMap.computeIfAbsent(stage) {
            LongArray(2)
        }[0] = SystemClock.elapsedRealtime()
        if (SyncLinkTrackDebugger.logSwitch) {
            GLog.d(TAG) {
                "saveStartTimeForStage, stage=${SyncLinkTrackDebugger.convertKeyToReadableString(stage)}" +
                        ", time:${SystemClock.elapsedRealtime()}"
            }
        }
    }

    fun saveSyncResult(resultCode: Int) {
        // Overwrites instead of accumulating, so the last call wins.
        detailsMap["rc"] = CloudSyncTrackHelper.convertResultConstToTrackConst(resultCode).toString()
    }

    fun saveSyncStartState(context: Context) {
        GLog.d(TAG, "saveSyncStartState")
        // Takes a snapshot of temperature, battery percent and wall-clock start time. "at" uses
        // currentTimeMillis, while stage costs use elapsedRealtime.
        detailsMap["tems"] = TemperatureUtil.getCurrentTemperature().toString()
        detailsMap["bats"] = BatteryStatusUtil.getCurrentBatteryPercent(context).toString()
        detailsMap["at"] = System.currentTimeMillis().toString()
    }
}
