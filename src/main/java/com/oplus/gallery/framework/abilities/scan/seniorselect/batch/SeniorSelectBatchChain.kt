/*
 * Loads pending and already-scanned selection data through SeniorSelectDBOperation and feeds it
 * into a MultiDayBatch and a OneDayBatch whose nextBatch links point at each other. The chain
 * itself yields only an empty BatchScanData, always reports a switch, and takes hasNext from the
 * MultiDayBatch, which also counts the OneDayBatch's pending items.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect.batch

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.seniorselect.SeniorSelectDBOperation

/**
 * batch get image and node info from db and keep them in memory.
 */
class SeniorSelectBatchChain : Batch<BatchScanData>() {
    companion object {
        private const val TAG = "SeniorSelectBatchChain"
    }

    init {
        // The order of the Chain is, MultiDayBatch -> OneDayBatch -> MultiDayBatch
        val oneDayBatch = OneDayBatch()
        val multiDayBatch = MultiDayBatch()
        nextBatch = multiDayBatch
        multiDayBatch.nextBatch = oneDayBatch
        oneDayBatch.nextBatch = multiDayBatch
        // Loading runs at construction, so the MultiDayBatch holds data before hasNext is first
        // asked.
        updateDataToNextBatch()
    }

    override fun hasNext(): Boolean {
        return nextBatch?.hasNext() == true
    }

    override fun isSwitchToNextBatch(): Boolean {
        return true
    }

    override fun getData(): BatchScanData {
        return BatchScanData()
    }

    override fun updateDataToNextBatch() {
        val notScannedNodeList =
            SeniorSelectDBOperation.queryCountOfPerNodeWhichNotScanned()
        if (notScannedNodeList.isEmpty()) {
            GLog.d(TAG) { "updateDataToNextBatch. nothing update." }
            return
        }

        val notScannedInfoList = SeniorSelectDBOperation.queryImageInfoWhichNotScanned()
        // Scanned data is fetched only for the span between the last and first unscanned node
        // dates, passed as datesSince and datesTo.
        val datesTo = notScannedNodeList[0].date
        val datesSince = notScannedNodeList.last().date
        val scannedNodeList =
            SeniorSelectDBOperation.queryCountOfPerNodeWhichScanned(datesSince, datesTo)

        // Info rows are queried only when some scanned node exists in that span.
        val scannedInfoList = when {
            scannedNodeList.isNotEmpty() -> {
                SeniorSelectDBOperation.queryImageInfoWhichScanned(datesSince, datesTo)
            }
            else -> {
                mutableListOf<BaseImageInfo>()
            }
        }

        GLog.d(TAG) {
            "updateDataToNextBatch. notScannedNodeSize=${notScannedNodeList.size}, scannedNodeSize=${scannedNodeList.size}, " +
                    "notScannedItemSize=${notScannedInfoList.size}, scannedItemSize=${scannedInfoList.size}"
        }

        // Both node and info lists go to the MultiDayBatch, whose nodes' itemRange values index
        // these info lists.
        nextBatch?.apply {
            updateNodeList(notScannedNodeList, scannedNodeList)
            updateInfoList(notScannedInfoList, scannedInfoList)
        }
    }
}
