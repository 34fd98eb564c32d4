/*
 * Scores gallery images and videos in batches with MediaSelectEngine and writes the results to the
 * senior media tables. onScan pulls batches from SeniorSelectBatchChain while isAllowContinueScan
 * allows. Videos pass through white and black label lists, and images through the image black
 * list, before reaching the engine. Items that are not sent to the engine are stored with
 * seniorResult 0. The engine must initialize before any batch runs and is released after the loop;
 * trackSeniorScan reports at the end of onScan and on each monitor record.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect

import android.content.Context
import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.seniorpicked.SeniorMediaInfo
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaDBOperation
import com.oplus.gallery.foundation.taskscheduling.monitor.MonitorEvent
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.scan.ScanConfig
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackHelper
import com.oplus.gallery.framework.abilities.scan.label.ImageLabelListConfig
import com.oplus.gallery.framework.abilities.scan.label.VideoLabelListConfig
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper
import com.oplus.gallery.framework.abilities.scan.seniorselect.batch.SeniorSelectBatchChain
import com.oplus.gallery.framework.abilities.scan.seniorselect.engine.MediaSelectEngine
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils

class SeniorSelectScanner(context: Context) : GalleryScan(context) {
    companion object {
        private const val TAG = "GalleryScan.SeniorSelectScanner"
        private const val SCENE_NAME = "SeniorSelectScanner"
        private const val FIRST_SCAN_KEY = "SeniorSelect"
        private const val SCAN_TYPE_SENIOR_SELECT = 8
        private const val SCAN_COUNT_LIMIT = 5000
        private const val KEY_IS_MONITOR = "is_monitor"
    }

    /**
     * Shared by onScan, which initializes, uses and releases it, and by trackSeniorScan, which
     * appends its stopReason to the tracked scene name.
     */
    @JvmField
    val selectEngine = MediaSelectEngine(mContext)

    override fun getSceneName(): String = SCENE_NAME

    override fun getScanType(): Int = SCAN_TYPE_SENIOR_SELECT

    /**
     * Rewrites rows for the given paths. Only paths that querySeniorMediaData reports are deleted
     * first, and then every entry is inserted, including paths that had no row before.
     */
    fun replaceSeniorMedia(seniorMediaInfo: List<SeniorMediaInfo>) {
        val donePath = ArrayList<String>(seniorMediaInfo.size)
        // map is used only to fill donePath, and its result list is discarded.
        seniorMediaInfo.map {
            donePath.add(it.filePath)
        }
        val doneSenior = SeniorMediaDBOperation.querySeniorMediaData(donePath)
        val filterPathToDelete = donePath.filter {
            it in doneSenior
        }
        SeniorSelectDBOperation.deleteSeniorMediaItem(filterPathToDelete)
        SeniorSelectDBOperation.insertSeniorMediaItem(seniorMediaInfo)
    }

    /**
     * Tracks with isMonitor true, so monitor-triggered records can be told apart from the
     * end-of-scan record that onScan sends with false.
     */
    override fun onMonitorRecord(event: MonitorEvent, reachMonitorTime: Boolean) {
        super.onMonitorRecord(event, reachMonitorTime)
        markConditionsOnStartScan()
        GLog.d(TAG, "onMonitorRecord, event = $event, reachThreshold = $reachMonitorTime")
        trackSeniorScan(event, true)
    }

    /**
     * 筛选图片黑名单
     *
     * @param newlyInsertedMediaItems 待筛选图片列表
     * @return 符合的结果
     */
    fun filterImageLabel(newlyInsertedMediaItems: List<MediaItem>): List<MediaItem> {
        val realBlackListImage = ImageLabelListConfig.blackLabelList
        // With an empty black list the input comes back unfiltered, so non-image items are kept
        // too and the media type check below is skipped.
        if (realBlackListImage.isEmpty()) {
            GLog.w(TAG) { "filterImage realBlackLabelInfoList null" }
            return newlyInsertedMediaItems
        }
        val filePathListInScanLabel = ArrayList<String>(newlyInsertedMediaItems.size)
        newlyInsertedMediaItems.map { filePathListInScanLabel.add(it.filePath) }
        // A null result counts as no matches. The returned set is compared against each item's
        // filePath.
        val blackListImageInfo = GalleryScanProviderHelper
            .filterByLabels(filePathListInScanLabel.toSet(), realBlackListImage) ?: emptySet()
        // An item is kept only if its path was not matched and it is an image. For example, an
        // unlabelled image A, a black-labelled image B and a video C yield only A.
        newlyInsertedMediaItems.filter {
            val contains = blackListImageInfo.contains(it.filePath)
            !contains && it.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        }.let {
            return it
        }
    }

    override fun onScan(triggerType: Int, config: ScanConfig) {
        GLog.d(TAG, "onScan, start scan seniorSelect triggerType = $triggerType")
        super.onScan(triggerType, config)
        markConditionsOnStartScan()
        // The flag is read before the preference is written, so only the run that writes the
        // preference sees true.
        mIsFirstScan = GalleryScanUtils.isFirstScan(mContext, FIRST_SCAN_KEY)
        if (mIsFirstScan) {
            GalleryScanUtils.setFirstScanPref(mContext, FIRST_SCAN_KEY)
        }

        // If initialization fails, no batch runs and updateLastScanTime is skipped, but
        // trackSeniorScan below still reports.
        if (selectEngine.initialize()) {
            // 初始化成功
            SeniorSelectDBOperation.deleteAbandonSeniorMedia()
            val startT = System.currentTimeMillis()
            val dataProvider = SeniorSelectBatchChain()
            // Each pass handles one batch, and the loop stops when the chain is exhausted or
            // isAllowContinueScan(SCAN_COUNT_LIMIT) returns false.
            while (dataProvider.hasNext() && isAllowContinueScan(SCAN_COUNT_LIMIT)) {
                // Stays 0 for a null batch, so a failed batch reports 0 to
                // updateScanCountWithoutCharging.
                var scanCount = 0
                val scanData = dataProvider.getNextBatchData()
                if (scanData == null) {
                    GLog.e(TAG, "batchScan. scanData is null.")
                } else {
                    if (scanData.videoNotScanned.isNotEmpty()) {
                        // Counts every unscanned video in the batch, including those later dropped
                        // by the label filters.
                        mScanVideoCount += scanData.videoNotScanned.size

                        val videoNotScanned = scanData.videoNotScanned
                        GLog.d(TAG) { "scanVideo. videoNotScanned: ${videoNotScanned.size}" }
                        val newlyInsertedMediaItems =
                            GalleryScanProviderHelper.convertImageToMediaItem(videoNotScanned)
                        if (newlyInsertedMediaItems.isNotEmpty()) {
                            // 视频进行标签过滤
                            val newlyInsertedVideoInScanLabel: List<MediaItem> =
                                SeniorSelectDBOperation.getVideoInScanLabel(
                                    newlyInsertedMediaItems
                                )

                            if (newlyInsertedVideoInScanLabel.isEmpty()) {
                                GLog.w(TAG) { "video notScanned not in scanLabel" }
                            } else {
                                var scanVideoResult: List<SeniorMediaInfo>
                                // Videos in the scan label that fail filterVideo are not sent to
                                // the engine. If the white list is empty, this list is empty and
                                // every such video becomes a failure row.
                                val recognizeVideoList =
                                    filterVideo(newlyInsertedVideoInScanLabel)
                                val startTime = System.currentTimeMillis()
                                scanVideoResult =
                                    selectEngine.scanVideoSeniorInfo(recognizeVideoList)
                                val totalCostTime = (System.currentTimeMillis() - startTime)
                                // Items that are in the scan label but not in recognizeVideoList.
                                // These are what the engine never saw.
                                val filterRecognizeList: List<MediaItem> =
                                    newlyInsertedVideoInScanLabel
                                        .filter { item ->
                                            item !in recognizeVideoList
                                        }
                                // 未识别的视频记为失败结果
                                val scanFailVideo: List<SeniorMediaInfo> =
                                    filterRecognizeList.map {
                                        // Failure rows carry seniorResult 0 and the current video
                                        // result version, so these videos have a row in the senior
                                        // table even without an engine result.
                                        SeniorMediaInfo(
                                            filePath = it.filePath,
                                            version = 11,
                                            seniorResult = 0,
                                            seniorResultVersion = SeniorSelectDBOperation.getVideoSeniorResultVersion()
                                        )
                                    }
                                GLog.d(TAG) {
                                    "scanVideo. newlyInserted: ${newlyInsertedMediaItems.size}, " +
                                        "result: ${scanVideoResult.size}, fail: ${scanFailVideo.size}, " +
                                        "cost: $totalCostTime"
                                }
                                // Writes only if the engine returned results or there are failure
                                // rows. If the engine returns nothing and every video was sent,
                                // nothing changes.
                                if (scanVideoResult.isNotEmpty() || scanFailVideo.isNotEmpty()) {
                                    val totalSenior = scanVideoResult + scanFailVideo
                                    replaceSeniorMedia(totalSenior)
                                } else {
                                    GLog.d(TAG) { "scanVideo. nothing to update" }
                                }
                            }
                        }
                    }

                    if (scanData.imageNotScanned.isNotEmpty()) {
                        mScanImageCount += scanData.imageNotScanned.size
                        var scanImageResult: List<SeniorMediaInfo>
                        val scanFailImage: List<SeniorMediaInfo>

                        val imageNotScanned = scanData.imageNotScanned
                        val imageScanned = scanData.imageScanned
                        GLog.d(TAG) {
                            "scanImage. imageNotScanned: ${imageNotScanned.size}, imageScanned: ${imageScanned.size}"
                        }
                        val newlyInsertedMediaItems =
                            GalleryScanProviderHelper.convertImageToMediaItem(imageNotScanned)

                        // Already scanned images come back as picked items and are filtered and
                        // re-scored together with the new ones.
                        val labelInfoList = SeniorSelectDBOperation
                            .queryPickedItemByImageInfo(imageScanned)
                        val labelFilterItems = filterImageLabel(
                            newlyInsertedMediaItems + labelInfoList
                        )
                        // Keyed by path so the unscanned images that reached the engine can be
                        // found by mFilePath below.
                        val recognizeImagePath = labelFilterItems.associateBy {
                            it.filePath
                        }

                        val seniorInfoList = labelInfoList.map { it.filePath }
                        // Existing results for the picked paths are used to drop some engine
                        // output below.
                        val isSeniorListResult = SeniorSelectDBOperation
                            .querySeniorResult(seniorInfoList)

                        val startTime = System.currentTimeMillis()
                        // An engine result is dropped only when its path is in isSeniorListResult
                        // and its seniorResult is 1. For example, a picked path already in that
                        // result that scores 1 again is not rewritten, while a score of 0 is
                        // written.
                        scanImageResult = selectEngine.scanImageSeniorInfo(labelFilterItems)
                            .filter {
                                !isSeniorListResult.contains(it.filePath) || it.seniorResult != 1
                            }
                        val totalCostTime = (System.currentTimeMillis() - startTime)
                        // Only unscanned images can become failure rows. A previously scanned
                        // image that the black list removes gets no new row.
                        val notRecognize = imageNotScanned
                            .filterNot {
                                recognizeImagePath.contains(it.mFilePath)
                            }
                        // 未识别的图片记为失败结果
                        scanFailImage = notRecognize
                            .map {
                                SeniorMediaInfo(
                                    filePath = it.mFilePath,
                                    version = 11,
                                    seniorResult = 0,
                                    seniorResultVersion = SeniorSelectDBOperation.getImageSeniorResultVersion()
                                )
                            }
                        GLog.d(TAG) {
                            "scanImage. newlyInserted: ${newlyInsertedMediaItems.size}, " +
                                "picked: ${labelInfoList.size}, result: ${scanImageResult.size}, " +
                                "fail: ${scanFailImage.size}, cost: $totalCostTime"
                        }
                        val totalSenior = scanImageResult + scanFailImage
                        // Unlike the video branch, scanImageResult and scanFailImage are combined
                        // before the emptiness check. The outcome is the same: nothing is written
                        // when both are empty.
                        if (totalSenior.isNotEmpty()) {
                            replaceSeniorMedia(totalSenior)
                        } else {
                            GLog.d(TAG) { "scanImage. nothing to update" }
                        }
                    }

                    GLog.d(TAG, "batchScan. now count: $mScanImageCount, $mScanVideoCount")
                    // Counts all unscanned items in the batch, filtered or not, so the scan budget
                    // reflects items pulled rather than items scored.
                    scanCount = scanData.imageNotScanned.size + scanData.videoNotScanned.size
                }

                // Runs after every batch, including a null one.
                updateScanCountWithoutCharging(
                    scanCount
                )
                bindSmallCore()
            }

            updateLastScanTime()
            GLog.d(TAG, "scan. cost: ${System.currentTimeMillis() - startT}")
            selectEngine.release()
        }
        trackSeniorScan(null, false)
        GLog.d(TAG, "onScan, seniorSelect scan end")
    }

    /**
     * Keeps a video only if it has a white label, has no black label, and is a video. An empty
     * white list rejects everything, while an empty black list removes nothing.
     */
    private fun filterVideo(mediaItems: List<MediaItem>): List<MediaItem> {
        val listLabelWhite = VideoLabelListConfig.listLabelWhite
        val listLabelBlack = VideoLabelListConfig.listLabelBlack
        if (listLabelWhite.isEmpty()) {
            GLog.w(TAG, "filterVideo listLabelWhite is null")
            return emptyList()
        }
        // The LinkedHashSet removes duplicate paths before the two label queries.
        val filePathListInScanLabel = mediaItems.mapTo(LinkedHashSet<String>()) {
            it.filePath
        }
        val videoInWhiteLabel = GalleryScanProviderHelper
            .filterByLabels(filePathListInScanLabel, listLabelWhite) ?: emptySet()
        val videoInBlackLabel = GalleryScanProviderHelper
            .filterByLabels(filePathListInScanLabel, listLabelBlack) ?: emptySet()
        val recognizeImageKey = ArrayList<MediaItem>()
        // map is used only for its side effect, and the null it returns for each item is
        // discarded.
        mediaItems.map {
            if (it.filePath in videoInWhiteLabel && it.filePath !in videoInBlackLabel &&
                it.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            ) {
                recognizeImageKey.add(it)
            }
            null
        }
        return recognizeImageKey
    }

    fun trackSeniorScan(event: MonitorEvent?, isMonitor: Boolean) {
        // The reason compares the scan count without charging against SCAN_COUNT_LIMIT (5000).
        val reason = getReasonType(false, getScanCountWithoutCharging(), SCAN_COUNT_LIMIT)
        val memory = getEndNativeHeapSize(event)
        val extra = hashMapOf<String, String>().apply {
            put(KEY_IS_MONITOR, "$isMonitor")
        }
        val item = generateScanTrackItem(SCENE_NAME + (selectEngine.stopReason ?: ""),
            memory, reason, extra)
        GLog.d(TAG, "track, recordItem = $item")
        ScanTrackHelper.trackScanResult(item)
    }
}
