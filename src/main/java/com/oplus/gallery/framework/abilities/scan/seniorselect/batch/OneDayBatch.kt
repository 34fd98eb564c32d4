/*
 * Splits one list of unscanned items into near-equal slices of at most 200, pairing each slice
 * with scanned items whose times lie within five minutes of it. It is fed through updateInfoList,
 * keeps no nodes, passes nothing on, and asks to switch once its unscanned list is empty. getData
 * takes and removes the head slice, then walks scannedInfoList from the front, collecting items in
 * range and removing ones too late for any later slice.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect.batch

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.ceil
import kotlin.math.min

class OneDayBatch : Batch<BatchScanData>() {

    companion object {
        private const val TAG = "OneDayBatch"
        private const val BATCH_THRESHOLD_OF_IMAGE_SCAN = 200
        private const val BATCH_THRESHOLD_OF_IMAGE_OVERLAP = BATCH_THRESHOLD_OF_IMAGE_SCAN * 10
        private const val DURATION_OF_DATE_RANGE = 5 * 60 * 1000
    }

    override fun hasNext(): Boolean {
        return notScannedInfoList.isNotEmpty()
    }

    override fun isSwitchToNextBatch(): Boolean {
        return !hasNext()
    }

    override fun updateDataToNextBatch() {
        // 单纯处理自己，Do nothing
    }

    override fun getData(): BatchScanData {
        val imageBatch = mutableListOf<BaseImageInfo>()
        val videoBatch = mutableListOf<BaseImageInfo>()
        val scannedImageBatch = mutableListOf<BaseImageInfo>()
        val scannedVideoBatch = mutableListOf<BaseImageInfo>()

        val batch = getNotScannedBatch()
        val (batchImageList, batchVideoList) = classifyInfoByMediaType(batch)

        // 关注需要扫描的数据
        imageBatch.addAll(batchImageList)
        videoBatch.addAll(batchVideoList)
        // Dropping the slice moves the next call forward and lets hasNext turn false once all
        // items are taken.
        notScannedInfoList.removeAll(batch)

        if (scannedInfoList.isEmpty()) {
            val announcement =
                BatchScanData(imageBatch, scannedImageBatch, videoBatch, scannedVideoBatch)
            GLog.d(TAG) { "getData. No scannedData. $announcement, remain=${notScannedInfoList.size}" }
            return announcement
        }

        // 收集时间范围内的已扫描数据，并移除晚于下一批起始时间的已扫描数据。
        val minTimestamp = batch[0].mDateTaken
        val maxTimestamp = batch[batch.size - 1].mDateTaken
        val dateRange =
            LongRange(
                maxTimestamp - DURATION_OF_DATE_RANGE,
                minTimestamp + DURATION_OF_DATE_RANGE
            )
        val scannedBatch = mutableListOf<BaseImageInfo>()
        val overdueInfoList = mutableListOf<BaseImageInfo>()
        // With no unscanned items left, -1 makes every scanned item with a non-negative time
        // overdue.
        val nextStartDateTaken =
            if (notScannedInfoList.size > 0) notScannedInfoList[0].mDateTaken + DURATION_OF_DATE_RANGE else -1L

        // Assuming newest first, a later slice's range cannot reach past nextStartDateTaken, so
        // items beyond it are removed after the walk. The walk ends after more than 2000 matches
        // or at the first item older than both the range start and nextStartDateTaken.
        for (info in scannedInfoList) {
            if (info.mDateTaken > nextStartDateTaken) {
                overdueInfoList.add(info)
            }

            if (info.mDateTaken in dateRange) {
                scannedBatch.add(info)
            }
            // 对比时间戳
            when {
                scannedBatch.size > BATCH_THRESHOLD_OF_IMAGE_OVERLAP -> break
                info.mDateTaken < dateRange.first && info.mDateTaken < nextStartDateTaken -> break
            }
        }
        scannedInfoList.removeAll(overdueInfoList)
        val (scannedImageList, scannedVideoList) = classifyInfoByMediaType(scannedBatch)
        scannedImageBatch.addAll(scannedImageList)
        scannedVideoBatch.addAll(scannedVideoList)

        val batchData = BatchScanData(imageBatch, scannedImageBatch, videoBatch, scannedVideoBatch)
        GLog.d(TAG) {
            "getData. " +
                    "$batchData, remainSize=${scannedInfoList.size}, overdueInfoSize=${overdueInfoList.size} " +
                    "dateRange=$dateRange, nextStartDateTaken=$nextStartDateTaken"
        }
        return batchData
    }

    /**
     * Uses the fewest slices of at most 200 and takes an even share: e.g. 450 items give
     * ceil(2.25) = 3 slices of 150 rather than 200, 200, 50.
     */
    private fun getNotScannedBatch(): MutableList<BaseImageInfo> {
        val suggestedTotalCount =
            ceil(notScannedInfoList.size / BATCH_THRESHOLD_OF_IMAGE_SCAN.toFloat())
        val suggestMaxCount =
            ceil(notScannedInfoList.size / suggestedTotalCount).toInt()
        GLog.d(
            TAG,
            "getSuggestMaxCountInDay suggestMaxCount: $suggestMaxCount, size: ${notScannedInfoList.size}"
        )

        // 1. 获取需要扫描的数据
        val length = min(suggestMaxCount, notScannedInfoList.size)
        val batch = mutableListOf<BaseImageInfo>()
        // Copied out of the subList view, since getData then removes these items from
        // notScannedInfoList, which would invalidate a view.
        batch.addAll(notScannedInfoList.subList(0, length))
        return batch
    }
}
