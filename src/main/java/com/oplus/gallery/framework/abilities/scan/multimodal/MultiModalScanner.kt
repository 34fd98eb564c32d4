/*
 * Runs a gallery multimodal scan: it compares every local image with the stored multimodal scan
 * records, feeds thumbnails of new or stale images to the multimodal ability, and writes each
 * result back as a scan state. onScan seeds config values, loads allImageList and
 * lastScannedImageList, and builds three work lists from them: new images, images to rescan and
 * records needing only a model-path update. processImages then works through those lists in
 * batches of 30 and writes results to the database only after the ability flushes. Records whose
 * files are gone are deleted, and model versions no longer referenced are removed.
 */
package com.oplus.gallery.framework.abilities.scan.multimodal

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.business_lib.bean.BaseImageInfo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.scan.ScanConfig
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScan
import com.oplus.gallery.framework.abilities.scan.manager.GalleryScanMonitor
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanDataManager
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils
import com.oplus.gallery.framework.abilities.search.multimodal.IMultiModalAbility
import com.oplus.gallery.framework.abilities.search.multimodal.MultiModalImageInfo
import com.oplus.gallery.framework.abilities.search.multimodal.MultiModalScanProviderHelper
import com.oplus.gallery.framework.app.GalleryApplication
import java.util.Locale
import java.util.stream.Collectors

/**
 * MultiModalScanner
 */
class MultiModalScanner(val context: Context) : GalleryScan(context) {
  /**
   * Every image row from the file table, rebuilt by loadAllImages on each scan;
   * getNeedScanMediaItemList and getNeedDeleteList read it, so they only give meaningful results
   * after onScan has set it.
   */
  private var allImageList: List<MultiModalImageInfo> = ArrayList()
  /**
   * Stored multimodal scan records, loaded in onScan before the filter helpers run; the filter
   * helpers change scan states directly on these same objects.
   */
  private var lastScannedImageList: List<MultiModalImageInfo> = ArrayList()
  /**
   * Reset in onScan after the engine initialises, then increased by each batch's full size,
   * interrupted items included; it is the divisor for the final per-item timings.
   */
  private var scannedTotalCount: Int = 0

  //24小时内已扫描的图片数量
  private var scanCount24h: Int = 0

  /**
   * 分批扫描图片，needInsert 为 true 时插入扫描数据，否则更新已有扫描数据
   * @return 被中断未扫描的列表
   */
  private fun processImages(multiModalAbility: IMultiModalAbility,
                            needScanMediaList: MutableList<MultiModalImageInfo>,
                            faceStatusMap: Map<String, Boolean>,
                            needInsert: Boolean): List<MultiModalImageInfo> {
    // Gathers items left unscanned so the caller can keep them for a later run: those reached
    // after an interrupt, plus any processed item still in state 0 after the batch.
    val interruptList: MutableList<MultiModalImageInfo> = ArrayList()
    // Passed with scanCount24h to the base class's isAllowContinueScan before every batch;
    // scanCount24h is refreshed inside the loop, so the limit check sees each batch's additions.
    val scannedTime5000Limit: Int = 5000
    val batchSize: Int = 30

    while (needScanMediaList.isNotEmpty() && isAllowContinueScan(scanCount24h, scannedTime5000Limit)) {
      val scanBatchStartTime: Long = System.currentTimeMillis()
      // The last batch takes the remainder, e.g. 65 items give batches of 30, 30 and 5.
      val currBatchSize: Int =
        if (needScanMediaList.size < batchSize) needScanMediaList.size else batchSize
      // 从前至后批量取出
      val currBatchImageList: MutableList<MultiModalImageInfo> =
        ArrayList<MultiModalImageInfo>().apply {
          // Removes items from the caller's list in place, so when the loop stops early the
          // caller's list holds only the items never taken.
          repeat(currBatchSize) { add(needScanMediaList.removeAt(0)) }
        }

      val processResult: MutableList<MultiModalImageInfo> = java.util.ArrayList()
      val currBatchMediaItems: ArrayList<MediaItem> =
        GalleryScanProviderHelper.convertImageToMediaItem(currBatchImageList as List<BaseImageInfo>)
      GLog.d(TAG, "processImage, mediaItems.size = " + currBatchMediaItems.size)
      // Reset per batch and only added to in debug builds; it feeds the per-item thumbnail figure
      // in the batch log.
      getThumbBatchTime = 0L
      for (imageInfo: MultiModalImageInfo in currBatchImageList) {
        // Checked for each item, so an interrupt in mid-batch leaves the rest of that batch in
        // state 0 and out of processResult.
        if (!isInterrupt()) {
          val oneScanStartTime: Long = System.currentTimeMillis()
          val maskFilePath: String? = PathMask.mask(imageInfo.mFilePath)
          // A path absent from the face map counts as having no face.
          val hasFace: Boolean = if (faceStatusMap.containsKey(imageInfo.mFilePath)) {
            faceStatusMap.getValue(imageInfo.mFilePath).also {
              GLog.d(TAG, "processImage, mFilePath[ $maskFilePath ], hasFace = $it")
            }
          } else {
            // 没有找到则取默认值，避免空指针
            GLog.d(TAG, "processImage, mFilePath[ $maskFilePath ] is not in faceStatusMap")
            false
          }
          // Matched by gallery id against the media items of this batch only; null when none
          // matches, and passed on to getThumbnail as is.
          val mediaItem: MediaItem? =
            currBatchMediaItems.firstOrNull { it.getId().toLong() == imageInfo.mGalleryId }

          val getThumbTimeStamp: Long = System.currentTimeMillis()
          val bitmap: Bitmap? = getThumbnail(mediaItem)

          // The total is kept on every build because onScan's final summary divides it by
          // scannedTotalCount; the per-batch figure is debug-only.
          getThumbTotalTime += GLog.getTime(getThumbTimeStamp)
          if (GProperty.DEBUG_SCAN) {
            getThumbBatchTime += GLog.getTime(getThumbTimeStamp)
            GLog.d(TAG, "convertImageToVector multimodalScan costTime getThumbTime:"
                + GLog.getTime(getThumbTimeStamp))
          }
          val processTimeStamp: Long = System.currentTimeMillis()
          if (bitmap != null) {
            // State 1 marks a successful feature extraction and 2 a failed one; both count as
            // scanned when written to the database.
            val scanResult: Boolean =
              multiModalAbility.processImage(imageInfo.mGalleryId, bitmap, hasFace)
            imageInfo.mScanState = if (scanResult) {
              1
            } else {
              2
            }
            // 计算完特征值之后，进行bitmap回收
            bitmap.recycle()
          } else {
            // A missing thumbnail is recorded as state 2, the same as a failed extraction.
            GLog.d(TAG, "processImage, bitmap is null, filePath = $maskFilePath")
            // 设计为失败类型，避免失败时走到成功分支
            imageInfo.mScanState = 2
          }

          // 统计处理耗时
          processTotalTime += GLog.getTime(processTimeStamp)
          if (GProperty.DEBUG_SCAN) {
            GLog.d(TAG, "convertImageToVector multimodalScan costTime processTime:"
                + GLog.getTime(processTimeStamp))
          }
          // Counted for every attempted image, failures included, but not for interrupted ones.
          mScanImageCount++
          if (GProperty.DEBUG_SCAN) {
            GLog.d(TAG, "convertImageToVector multimodalScan costTime oneScanTime:"
                + GLog.getTime(oneScanStartTime))
          }
        } else {
          // 被中断的需要记录下来，下次重扫
          imageInfo.mScanState = 0
          // The continue skips processResult, so an interrupted item is neither written to the
          // database nor counted as attempted.
          interruptList.add(imageInfo)
          continue
        }
        // Interrupted items are not kept here. They are left out of the database write and
        // returned as interrupted.
        processResult.add(imageInfo)
      }

      // 1. 核心业务：刷新模型结果
      val flushResult: Boolean = multiModalAbility.flushData()
      // flushData runs once per batch, after all its images are processed; the database write
      // below depends on its result.
      GLog.d(TAG,
        "doScan, flushResult = " + flushResult + ", convertResultList = "
            + processResult.map {
                    it.mScanState
                  })

      // 2. 刷新结果为true，更新数据库
      if (flushResult) {
        val dbCostStartTime = System.currentTimeMillis()
        // New images get fresh rows; rescanned images have their existing rows updated, tagged
        // with the ability's new model path in both cases.
        if (needInsert) {
          MultiModalScanProviderHelper.insertMultiModalScanData(processResult,
            multiModalAbility.newVersionModelPath)
        } else {
          // 非首次添加并且需要更新的数据直接使用新的版本号
          updateScanData(processResult,
            multiModalAbility.newVersionModelPath)
        }
        if (GProperty.DEBUG_SCAN) {
          GLog.d(TAG,
            "doScan multimodalScan costTime dbCostTime:" + GLog.getTime(dbCostStartTime) + "ms"
          )
        }
      }

      processResult.forEach {
        // 只有初始状态（未被扫描到的）才作为该批次未扫描到的返回
        if (it.mScanState == 0) {
          interruptList.add(it)
        }
      }
      // 记录本次扫描的图片数量后，后面会更新scanCount24h
      val currentScanCount: Int = currBatchImageList.size

      //只在非充电时更新24h扫描总量
      if (!BatteryStatusUtil.isBatteryInCharging(false)) {
        // Only batches run while not charging add to scan_count_24h; the recording is refreshed
        // first, then the stored count plus this batch is written back and mirrored into
        // scanCount24h, e.g. 4980 stored + 30 gives 5010 for the next loop check.
        GalleryScanMonitor.refreshScanRecordingIfNecessary(mContext)
        val configSetterAbility: IConfigSetterAbility? =
          (context as GalleryApplication).getAppAbility(
            IConfigSetterAbility::class.java)
        configSetterAbility?.use {
          val timestamp: Int? = it.getIntConfig("scan_count_24h", 0)
          scanCount24h = (timestamp ?: 0) + currentScanCount
          it.setIntConfig("scan_count_24h", scanCount24h)
        }
      }

      // When enabled, scan_count_all keeps a running total that grows by every batch, charging or
      // not, and both counts go to recordInfo.
      if (GalleryScanUtils.isModelRecodeScanInfo()) {
        val configSetterAbility: IConfigSetterAbility? =
          (context.applicationContext as GalleryApplication).getAppAbility(
            IConfigSetterAbility::class.java)
        configSetterAbility?.use {
          val timestamp: Int? = it.getIntConfig("scan_count_all", 0)
          val scanCountAll: Int = (timestamp ?: 0) + currentScanCount
          it.setIntConfig("scan_count_all", scanCountAll)

          GalleryScanUtils.recordInfo(mContext, TAG, scanCount24h.toLong(), scanCountAll.toLong())
        }
      }
      scannedTotalCount += currBatchImageList.size
      val batchTotalTime: Long = System.currentTimeMillis() - scanBatchStartTime
      // 批次总量为0时不打印
      if (processResult.isNotEmpty()) {
        // Guarded because the per-item figures divide by processResult.size, which is zero when
        // the whole batch was interrupted.
        GLog.d(TAG, "doScan multimodalScan costTime batchTotalTime:" +
            batchTotalTime + ", batchTotalCount:" + processResult.size +
            ", scannedTotalCount:" + scannedTotalCount +
            ", perItemTime:" + (batchTotalTime.toFloat() / processResult.size) + "ms" +
            ",perItemGetThumbTime:" + (getThumbBatchTime.toFloat() / processResult.size) + "ms")
      }
      // 每批处理完后暂停一下
      if (!isInterrupt()) {
        // A 200 ms pause between batches, skipped once interrupted so the loop can end promptly.
        sleep(200)
      }
      bindSmallCore()
    }
    return interruptList
  }

  /**
   * 加载图库中所有图片
   */
  private fun loadAllImages(): MutableList<MultiModalImageInfo> {
    // Each file-table row is copied field by field into a new MultiModalImageInfo;
    // versionModelPath is not among the fields copied.
    val localImageFile: List<BaseImageInfo> = GalleryScanProviderHelper.getAllImageFromFileTable(mContext)
    val images: MutableList<MultiModalImageInfo> = ArrayList()
    for (baseImageInfo: BaseImageInfo? in localImageFile) {
      val multiModalImageInfo = MultiModalImageInfo()
      multiModalImageInfo.mGalleryId = baseImageInfo!!.mGalleryId
      multiModalImageInfo.mMediaId = baseImageInfo.mMediaId
      multiModalImageInfo.mMediaType = baseImageInfo.mMediaType
      multiModalImageInfo.mDateModifiedInSec = baseImageInfo.mDateModifiedInSec
      multiModalImageInfo.mDateTaken = baseImageInfo.mDateTaken
      multiModalImageInfo.mFilePath = baseImageInfo.mFilePath
      multiModalImageInfo.mInvalid = baseImageInfo.mInvalid
      multiModalImageInfo.mIsRecycled = baseImageInfo.mIsRecycled
      multiModalImageInfo.mNewMediaId = baseImageInfo.mNewMediaId
      multiModalImageInfo.mNewFilePath = baseImageInfo.mNewFilePath
      multiModalImageInfo.mOrientation = baseImageInfo.mOrientation
      multiModalImageInfo.mSize = baseImageInfo.mSize
      multiModalImageInfo.mExtTagFlags = baseImageInfo.mExtTagFlags
      multiModalImageInfo.mScanState = baseImageInfo.mScanState
      images.add(multiModalImageInfo)
    }
    return images
  }

  /**
   * 筛选需删除的列表，当已扫描图片列表中所有找不到文件路径的图片，说明已被删除
   * @return 需删除的列表
   */
  private fun getNeedDeleteList(): MutableList<MultiModalImageInfo> {
    // 先把store中记录的所有图片转为map，这样交集时无需重复便历allImageList
    val allImagesMap = GalleryScanDataManager.translateListToPathMap(allImageList)
    // 对于每一张已扫描的图片，若其不在allImagesMap中，则需要删除相应数据
    val needDeletedImageList: MutableList<MultiModalImageInfo> = java.util.ArrayList()
    // A stored record whose lowercased path (Locale.ROOT) is missing from the map of current
    // images is treated as a deleted file.
    for (scannedImageInfo: MultiModalImageInfo in lastScannedImageList) {
      val imageKey: String = scannedImageInfo.mFilePath.lowercase(Locale.ROOT)
      val value = allImagesMap[imageKey]
      if (value == null) {
        //scannedImageInfo在allImagesMap中找不到，表明此图被删除
        needDeletedImageList.add(scannedImageInfo)
      }
    }
    GLog.d(TAG,
      "getNeedDeleteList, allImageList.size = " +
          allImageList.size +
          ", lastScannedImageList.size = " + lastScannedImageList.size +
          ", needDeleteList.size = " + needDeletedImageList.size
    )
    return needDeletedImageList
  }

  /**
   * 筛选需更新的列表
   */
  private fun getNeedUpdateDbList(
    multiModalAbility: IMultiModalAbility,
  ): MutableList<MultiModalImageInfo> {
    val result: MutableList<MultiModalImageInfo> = ArrayList()
    // Selects image records whose stored model path the ability reports as outdated; they get only
    // a new version path in the database, with no reprocessing. Records already in state 3 are
    // left to the rescan path, and because getNeedReScanList may set state 3 on these same
    // objects, it must run first.
    for (scannedImageInfo in lastScannedImageList) {
      if (isImageMediaType(
          scannedImageInfo.mMediaType) && multiModalAbility.hasNewVersion(
          scannedImageInfo.versionModelPath) && scannedImageInfo.mScanState != 3) {
        result.add(scannedImageInfo)
      }
    }
    GLog.d(TAG,
      "getNeedUpdateDbList, lastScannedImageList.size = " + lastScannedImageList.size
          +
          ", result.size = " + result.size);
    return result
  }

  /**
   * 筛选需重扫的列表：特征值数据无效的图片，以及扫描状态被标记为需重扫的图片
   * @return 需重扫的列表
   */
  private fun getNeedReScanList(multiModalAbility: IMultiModalAbility): MutableList<MultiModalImageInfo> {
    // Checked once; while the data is valid the loop below adds nothing and no state is changed.
    val notDataValid = !multiModalAbility.checkDataValid()
    val needRescanList: MutableList<MultiModalImageInfo> = java.util.ArrayList()

    val notDataValidList: MutableList<MultiModalImageInfo> = java.util.ArrayList()
    //scanState 不需要更新，但是模型路径不一致 意味着 模型无效 需要重扫
    for (scannedImageInfo: MultiModalImageInfo in lastScannedImageList) {
      if (isImageMediaType(
          scannedImageInfo.mMediaType) && multiModalAbility.hasNewVersion(
          scannedImageInfo.versionModelPath) && notDataValid) {
        notDataValidList.add(scannedImageInfo)
      }
    }
    if (notDataValid) {
      for (img: MultiModalImageInfo in notDataValidList) {
        // Each outdated image record is marked state 3 and saved with a null model path, so it
        // stays queued for rescan even if this run stops early.
        img.mScanState = 3
      }
      updateScanData(notDataValidList, null)
    }
    // 添加工具脏数据重扫
    val stateNeedRescanList: MutableList<MultiModalImageInfo> = java.util.ArrayList()
    // Also picks up the records just marked above, since they are the same objects in
    // lastScannedImageList.
    for (scannedImageInfo: MultiModalImageInfo in lastScannedImageList) {
      if (scannedImageInfo.mScanState == 3) {
        stateNeedRescanList.add(scannedImageInfo)
      }
    }
    needRescanList.addAll(stateNeedRescanList)
    needRescanList.addAll(notDataValidList)
    GLog.d(TAG, "getNeedReScanList, notDataValid = " + notDataValid +
        ", lastScannedImageList.size = " + lastScannedImageList.size +
        ", stateNeedRescanList.size = " + stateNeedRescanList.size +
        ", notDataValidList.size = " + notDataValidList.size +
        ", result.size = " + needRescanList.toMutableSet().toMutableList().size);
    // The two lists overlap by object reference, so converting to a set drops the duplicates while
    // keeping first-seen order.
    return needRescanList.toMutableSet().toMutableList()
  }

  /**
   * 筛选需扫描的列表：未出现在已经扫描的列表中，且为图片
   */
  private fun getNeedScanMediaItemList(): MutableList<MultiModalImageInfo> {
    //已经扫描的列表存储一份map，可在下文用于计算筛选
    val lastScanedImagesMap = GalleryScanDataManager.translateListToPathMap(lastScannedImageList)
    // 对于每一张图片，若已扫描列表中没有，则应加入到需扫描的集合，否则已扫描
    val needScanImageList: MutableList<MultiModalImageInfo> = java.util.ArrayList()
    for (imageInfo: MultiModalImageInfo in allImageList) {
      val imageKey: String = imageInfo.mFilePath.lowercase(Locale.ROOT)
      // An image is new when its lowercased path has no stored record and its media type is 1.
      if (lastScanedImagesMap[imageKey] == null && isImageMediaType(
          imageInfo.mMediaType)) {
        //imageInfo在lastScanedImagesMap中找不到，所以该图片未被扫描
        needScanImageList.add(imageInfo)
      }
    }

    GLog.d(TAG,
      "getNeedScanMediaItemList, allImageList.size = " +
          allImageList.size +
          ", lastScannedImageList.size = " + lastScannedImageList.size +
          ",  needScanImageList.size = " + needScanImageList.size
    )
    return needScanImageList
  }

  // 合并未扫描完成的记录
  private fun getNotScannedList(
    needUpdateList: List<MultiModalImageInfo>,
    interruptUpdateList: List<MultiModalImageInfo>,
  ): MutableList<MultiModalImageInfo> {
    // Plain concatenation; duplicates are kept, and the caller only reads model paths from the
    // result as a set.
    val result: MutableList<MultiModalImageInfo> = java.util.ArrayList()
    result.addAll(needUpdateList)
    result.addAll(interruptUpdateList)
    GLog.d(TAG,
      "getNotScannedList, needUpdateList.size = " + needUpdateList.size
          + ", interruptUpdateList.size = " + interruptUpdateList.size
          + ", result.size = " + result.size)
    return result
  }

  // 收集列表中的 versionModelPath
  private fun collectVersionModelPaths(list: MutableList<MultiModalImageInfo>): Set<String> {
    // Duplicate paths collapse, so the result lists each model version once.
    return list.stream().map { item -> item.versionModelPath }.collect(Collectors.toSet())
  }

  // 统一scan状态的更新操作
  private fun updateScanData(list: MutableList<MultiModalImageInfo>, newVersionModelPath: String?) {
    // Every scan-state write goes through here so the database call is always followed by
    // bindSmallCore.
    MultiModalScanProviderHelper.updateMultiModalScanData(list, newVersionModelPath)
    bindSmallCore()
  }

  private var getThumbTotalTime: Long = 0
  private var processTotalTime: Long = 0
  private var getThumbBatchTime: Long = 0
  /**
   * Every early return below leaves through the finally block, so the ability is released and
   * isScanning cleared on every exit from the ability block.
   */
  public override fun onScan(scanTriggerType: Int, config: ScanConfig) {
    GLog.w(TAG, "onScan, start scan multimodal triggerType = $scanTriggerType")
    super.onScan(scanTriggerType, config)

    GLog.d(TAG, "scanData, start, scanTriggerType is $scanTriggerType")

    // 扫描开始时统一标记的条件，当做扫描步骤标记
    markConditionsOnStartScan()
    val configSetterAbility: IConfigSetterAbility? =
      (context as GalleryApplication).getAppAbility(
        IConfigSetterAbility::class.java)
    configSetterAbility?.use {
      // first_scan defaults to true and is switched off on its first read, so only the first scan
      // run sees it as true.
      mIsFirstScan =
        it.getBooleanConfig("first_scan", true) ?: true
      if (mIsFirstScan) {
        it.setBooleanConfig("first_scan", false)
      }

      val timestamp: Int? = it.getIntConfig("scan_count_24h", 0)
      // Seeds the 24-hour count from stored config, before any batch in processImages checks it
      // against the limit.
      scanCount24h = timestamp ?: 0
    }
    val multiModalAbility = (context as GalleryApplication).getAppAbility(
      IMultiModalAbility::class.java)

    multiModalAbility?.use {
      try {
        // A model download in progress skips this scan run; no data is loaded or changed.
        if (it.isDownloading) {
          GLog.e(TAG, "scanData, multiModalAbility is downloading, return")
          return@use
        }
        val multiModalScanStartTime = System.currentTimeMillis()
        it.isScanning = true
        allImageList = loadAllImages()
        // With no local images nothing is scanned, deleted or marked as last scanned.
        if (allImageList.isEmpty()) {
          GLog.w(TAG, "scanData, allImageList is empty")
          return@use
        }
        //1、拿到所有的人脸状态表数据
        val faceStatusMap: Map<String, Boolean>? = GalleryScanProviderHelper.getFaceStatus()
        //get already scanned object list
        lastScannedImageList = MultiModalScanProviderHelper.getAllMultiModalScanData()
        // The engine is initialised only after both image lists are loaded; failing here leaves
        // everything unchanged.
        if (!it.initSlpSdk(false)) {
          GLog.e(TAG, "scanData, init multi modal engine fail, return")
          return@use
        }
        // 统一重置统计计数和耗时，避免多次调用扫描累计
        scannedTotalCount = 0
        // Cleared on each run so totals from a previous scan don't carry over into this run's
        // summary.
        getThumbTotalTime = 0L
        processTotalTime = 0L

        // getNeedReScanList must run before getNeedUpdateDbList because it may mark records state
        // 3, which removes them from the update list.
        val needScanMediaList: MutableList<MultiModalImageInfo> = getNeedScanMediaItemList()
        // 获取脏数据表
        val needRescanList: MutableList<MultiModalImageInfo> = getNeedReScanList(it)
        val needUpdateDbList: MutableList<MultiModalImageInfo> = getNeedUpdateDbList(it)
        // 没有需要处理的数据则直接返回
        if (needScanMediaList.isEmpty() && needRescanList.isEmpty() && needUpdateDbList.isEmpty()) {
          GLog.w(TAG, "scanData, needScanMediaList,needOnlyUpdateDbMediaList " +
              "and needRescanList is empty")
          // The last scan time is still recorded when there is no work.
          updateLastScanTime()
          return@use
        }
        // 收集版本号
        val versionModelPathRescanSet = collectVersionModelPaths(needRescanList)
        // Captured before processImages, which empties the lists it is given.
        val versionModelPathUpdateSet = collectVersionModelPaths(needUpdateDbList)

        // New images are processed first and inserted; what remains of them after an interrupt or
        // the 24-hour limit is dropped here and found again by path on the next run.
        processImages(it,
          needScanMediaList,
          faceStatusMap!!,
          true)
        // rescanRemainList holds interrupted rescan items; needRescanList now keeps only the items
        // never taken.
        val rescanRemainList = processImages(it,
          needRescanList,
          faceStatusMap,
          false)

        //更新需要更新版本号的列表的数据库值
        updateScanData(needUpdateDbList, it.newVersionModelPath)

        // 处理删除操作
        val deleteSuccessList = it.deleteDataByLocalMediaTableIds(getNeedDeleteList())
        // The ability deletes by local ids and returns the ids it removed; only those records are
        // then removed from the scan database.
        GLog.d(TAG, "handleDelete, successDeleteList.size = " + deleteSuccessList.size)
        MultiModalScanProviderHelper.deleteMultiModalScanData(deleteSuccessList)
        bindSmallCore()

        // 删除不再使用的旧版本
        deleteOldVersions(it, versionModelPathUpdateSet, versionModelPathRescanSet,
          collectVersionModelPaths(getNotScannedList(needRescanList, rescanRemainList)))

        // Called once all scanning, updates and deletions have run.
        updateLastScanTime()


        // Per-item averages are logged only when something was scanned, to avoid dividing by zero.
        val scanTotalTime: Long = System.currentTimeMillis() - multiModalScanStartTime
        if (scannedTotalCount > 0) {
          GLog.w(TAG, "scanData, multimodalScan costTime total: $scanTotalTime ms, " +
              "scannedTotalCount:$scannedTotalCount, perItemScanTime:" +
              "${(scanTotalTime.toFloat() / scannedTotalCount)}ms," +
              "getThumbTotalTime:$getThumbTotalTime, perItemGetThumbTime:" +
              "${(getThumbTotalTime.toFloat() / scannedTotalCount)}ms," +
              "processTotalTime:$processTotalTime, perItemProcessTime:" +
              "${(processTotalTime.toFloat() / scannedTotalCount)}ms"
          )
        } else {
          GLog.w(TAG, "scanData, scannedTotalCount:$scannedTotalCount")
        }
      } finally {
        GLog.d(TAG, "scanData, finally, release and set multiModalAbility is scanning to false")
        it.release()
        it.isScanning = false
      }
    }
    GLog.w(TAG, "onScan, multimodal scan end")
  }

  private fun isImageMediaType(mediaType: Int): Boolean {
    // 1 表示图片类型
    return mediaType == 1
  }

  /**
   * Every model path from the rescan and update lists that no pending record still uses gets
   * deleted. For example, with rescan {A}, update {B} and pending {A}, only B is deleted. If
   * pending is empty, both go and applyNewVersion follows. The flag passed to deleteVersion tells
   * it whether any rescan paths existed.
   */
  private fun deleteOldVersions(
    multiModalAbility: IMultiModalAbility,
    curVersionModelPathUpdate: Set<String>,
    curVersionModelPathRescan: Set<String>,
    curVersionModelPathTotal: Set<String>,
  ) {
    // Rescan paths go in first, so they are deleted first.
    val beforeVersionSet : MutableSet<String> = java.util.LinkedHashSet()
    beforeVersionSet.addAll(curVersionModelPathRescan)
    beforeVersionSet.addAll(curVersionModelPathUpdate)
    GLog.d(TAG, "deleteOldVersion, beforeVersionSet.size = " +
          beforeVersionSet.size +
        ", afterVersionSet.size = " + curVersionModelPathTotal.size
    )
    for (oldVersion: String in beforeVersionSet) {
      if (!curVersionModelPathTotal.contains(oldVersion)) {
        // 1、如果返回表为空，说明用分组表的旧版本号即可，找出所有分组表和返回表不同的版本进行删除即可
        // 2、如果返回表非空 旧数据可以依据 before表不在 after表中
        multiModalAbility.deleteVersion(oldVersion, curVersionModelPathRescan.isNotEmpty())
      }
    }
    // Runs only when at least one old path existed and no pending item still references any path.
    if (beforeVersionSet.size > 0 && curVersionModelPathTotal.isEmpty()) {
      multiModalAbility.applyNewVersion()
    }
  }

  override fun getSceneName(): String {
    return "MultiModalScanner"
  }

  override fun getScanType(): Int {
    return 1024
  }

  companion object {
    /**
     * Log tag shared by every log line in this class.
     */
    private const val TAG: String = "GalleryScan.MultiModalScanner"
  }
}
