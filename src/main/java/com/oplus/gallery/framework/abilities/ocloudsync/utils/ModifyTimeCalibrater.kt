/*
 * Fixes modify times that have more than 10 digits by keeping only the first 10, and queues the
 * fixed files so they can be written out later. calibrateModifyTime changes the ImageFile in place
 * and queues it. flush drains the queue and, on AppScope, sets each file's time on disk and
 * updates local records in pages of 100. Queued fixes are persisted only when flush is called.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.scheduler.BatchProcess
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Correcting the anomalies within the modify time:
 * a modify time longer than 10 digits is cut to its first 10 digits
 */
object ModifyTimeCalibrater {
    private const val TAG = "ModifyTimeCalibrater"
    const val INSTANTIATION_FROM_JSON = 1

    /**
     * 收集有修改时间问题的文件，在 flush 时批量写入
     */
    @Volatile
    private var pendingCalibrations = ConcurrentHashMap<String, ImageFile>()

    /**
     * 修改文件时间并批量更新本地记录
     */
    private fun updatePersistentData(dataList: List<ImageFile>) {
        // Files with an empty mData path skip the change on disk, but every file in the page still
        // goes to batchUpdateModifyTime.
        dataList.forEach { pendingData ->
            if (pendingData.mData.isNotEmpty()) {
                CloudFileUtil.modifyFileTime(pendingData.mData, pendingData.mDateModify)
            }
        }
        LocalSyncDataVisitor.batchUpdateModifyTime(dataList)
    }

    /**
     * calibrate the error of file modify time
     * options 为 0 时记录待持久化的数据
     */
    @JvmStatic
    @JvmOverloads
    fun calibrateModifyTime(imageFile: ImageFile, options: Int = 0) {
        // Zero or negative times are left alone. For example, 12345678901234 (14 digits) becomes
        // 1234567890.
        if (imageFile.mDateModify <= 0L) {
            return
        }
        // 修改时间超过10位时截取前10位
        val builder = imageFile.mDateModify.toString()
        val key = imageFile.mData
        if (builder.length > 10) {
            val substring = builder.substring(0, 10)
            imageFile.mDateModify = substring.toLong()
            // Any other options value fixes the object in memory only and queues nothing. The
            // queue is keyed by mData, so a later fix of the same path replaces the earlier one.
            if (options == 0) {
                pendingCalibrations[key] = imageFile
            }
        }
    }


    /**
     * flush the invalid data to database in batch
     */
    @JvmStatic
    @Synchronized
    fun flush() {
        if (pendingCalibrations.isEmpty()) {
            return
        }
        val list = ArrayList<ImageFile>()
        // Each key is removed as it is read, which moves its entry out of the shared map. A put
        // that lands after its key was removed stays in the map for the next flush.
        pendingCalibrations.keys.forEach { key -> pendingCalibrations.remove(key)?.let { list.add(it) } }
        // The work runs asynchronously, so flush returns before the file times and records are
        // written.
        AppScope.launch {
            BatchProcess.doPagination(list, 100) {
                updatePersistentData(it)
            }
            GLog.d(TAG) { "flush, calibrate persistent data count:" + list.size }
        }
    }
}
