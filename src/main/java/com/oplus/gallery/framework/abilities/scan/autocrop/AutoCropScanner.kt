/*
 * Runs one auto-crop scan pass. It loads every image whose crop data is missing or older than
 * AUTO_CROP_DATA_VERSION, then works through them in batches of 50 while the base scan allows it
 * to continue. Each batch is converted to media items, cropped by AutoCrop at every configured
 * ratio and written back by AutoCropDBOperation, and the scan counters are updated.
 * AutoCrop.release() is called once after the loop, so the engine stays loaded across all batches
 * of a pass. A tracking record is sent at the end of each pass and on each monitor callback.
 */
package com.oplus.gallery.framework.abilities.scan.autocrop

import android.content.Context

import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.taskscheduling.monitor.MonitorEvent
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.scan.ScanConfig
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper

import java.util.HashMap

import kotlin.math.min

class AutoCropScanner(context: Context) : GalleryScan(context) {
    companion object {
        private const val TAG = "AutoCropScanner"
        private const val LOG_TAG = "GalleryScan.AutoCropScanner"
        private const val DATA_BATCH_SIZE = 50
        /**
         * Stored with each written rect, so raising it makes every row with a lower
         * crop_rect_version eligible for a new scan.
         */
        const val AUTO_CROP_DATA_VERSION = 3
    }

    private val dbOperation = AutoCropDBOperation()

    // 默认使用所有裁切比例
    private val cropRatios: Array<CropRatio> = if (GProperty.DEBUG_REAL_TIME_AUTO_CROP) {
        arrayOf(CropRatio.RATIO_1_1, CropRatio.RATIO_16_9)
    } else {
        CropRatio.values()
    }

    private fun trackRecord(event: MonitorEvent?, isMonitor: Boolean) {
        val reasonType = getReasonType(false, getScanCountWithoutCharging(), 5000)
        val freeMemory = getEndNativeHeapSize(event)
        val sceneParam = HashMap<String, String>()
        sceneParam["is_monitor"] = isMonitor.toString()
        val recordItem = generateScanTrackItem(TAG, freeMemory, reasonType, sceneParam)
        GLog.d(LOG_TAG, "track, recordItem = $recordItem")
        // Throws if generateScanTrackItem returned null.
        ScanTrackHelper.trackScanResult(recordItem!!)
    }

    override fun onMonitorRecord(event: MonitorEvent, isMonitor: Boolean) {
        super.onMonitorRecord(event, isMonitor)
        markConditionsOnStartScan()
        trackRecord(event, true)
    }

    override fun onScan(triggerType: Int, config: ScanConfig) {
        GLog.w(LOG_TAG, "onScan, start scan autoCrop triggerType = $triggerType")
        super.onScan(triggerType, config)
        GLog.d(LOG_TAG, "scan.")
        val scanStartTime = System.currentTimeMillis()
        // 查询所有符合精选图片要求的图片（除了裁切的枚举之外的条件）
        val queryAllImagesWhichCanExistInPickedDay = dbOperation.queryAllImageWhichCanExistInPickedDay(
            AUTO_CROP_DATA_VERSION,
        )

        val scanImages = ArrayList<BaseImageInfo>()

        markConditionsOnStartScan()

        while (queryAllImagesWhichCanExistInPickedDay.isNotEmpty() &&
            isAllowContinueScan(5000)
        ) {
            // With 120 candidates, the batches hold 50, 50 and 20 images.
            val endIndex = min(queryAllImagesWhichCanExistInPickedDay.size, DATA_BATCH_SIZE)

            // 准备待处理图片
            scanImages.addAll(queryAllImagesWhichCanExistInPickedDay.subList(0, endIndex))
            // Removes by equality, so the queue shrinks by the batch, and the loop ends once it is
            // empty or continuing is not allowed.
            queryAllImagesWhichCanExistInPickedDay.removeAll(scanImages)
            val mediaItems = GalleryScanProviderHelper.convertImageToMediaItem(ArrayList(scanImages))

            // 处理图片
            val cropRectMap =
                AutoCrop.getCropRects(
                    mContext,
                    mediaItems!!,
                    cropRatios,
                )
            // 更新待裁切的数据
            dbOperation.updateCropRect(cropRectMap, AUTO_CROP_DATA_VERSION)
            // Counts every converted item, including those that produced no rects.
            mScanImageCount += mediaItems.size
            updateScanCountWithoutCharging(mediaItems.size)
            GLog.d(
                LOG_TAG,
                "batchScan." +
                    " total count: " + mediaItems.size +
                    ", update: " + cropRectMap.size +
                    ", all: " + mScanImageCount,
            )
            bindSmallCore()
            // Cleared so the next batch starts empty.
            scanImages.clear()
        }

        // Candidates left when the loop stops early are not updated, so they are picked up again
        // by a later pass.
        updateLastScanTime()
        trackRecord(null, false)

        GLog.d(LOG_TAG, "scan. cost: ${GLog.getTime(scanStartTime)}")

        // 在一轮扫描中，多次批量扫描结束之后才释放算法
        AutoCrop.release()

        GLog.w(LOG_TAG, "onScan, autoCrop scan end")
    }

    override fun getScanType(): Int {
        return 16
    }

    override fun getSceneName(): String {
        return TAG
    }
}
