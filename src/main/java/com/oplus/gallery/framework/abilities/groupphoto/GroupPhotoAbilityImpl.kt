/*
 * Exposes the group-photo ability: reading the sections packed into a group-photo file, finding
 * nearby group photos, detecting faces before processing, and running expression and resolution
 * optimization. Most file reads open a short-lived GroupPhotoFileOperator inside use, so the file
 * is closed when each call returns. Face work goes through the expression engine: startPreHandle
 * or startClosestGroupPhotosPreHandle detect faces per frame and report through PreHandleCallback,
 * and startExpOptimized then reuses stored results or runs optimization off the caller's thread.
 * Resolution work goes through the group-photo engine in a fixed order: make the engine directory,
 * openLib, init, process, and finally releaseResolutionResource. onLoad must run first, because
 * the support check reads configAbility, which stays null until then.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.util.Size

import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.codec.CompressQuality
import com.oplus.gallery.foundation.codec.compressToBytes
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.exif.utils.ExifTagParser
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.caching.ICachingAbility
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.groupphoto.cache.GroupPhotoCache
import com.oplus.gallery.framework.abilities.groupphoto.engine.GroupPhotoStatus
import com.oplus.gallery.framework.abilities.groupphoto.engine.IGroupPhotoEngine
import com.oplus.gallery.framework.abilities.groupphoto.engine.face.IGPExpressionOptEngine
import com.oplus.gallery.framework.abilities.groupphoto.faceinfo.FileGroupPhotoInfo
import com.oplus.gallery.framework.abilities.groupphoto.prehandler.GP_TAKE_BEST_FACE_EXECUTOR
import com.oplus.gallery.framework.abilities.groupphoto.prehandler.GroupPhotoScope
import com.oplus.gallery.framework.abilities.groupphoto.prehandler.IGroupPhotoPreHandler
import com.oplus.gallery.framework.abilities.groupphoto.utils.GroupPhotoFaceUtils
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File

import java.nio.ByteBuffer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the application context for content-resolver and file access, plus the abilities it gets
 * from the ability bus. Its two engines are created lazily on first use and live as long as this
 * instance.
 */
class GroupPhotoAbilityImpl(private val context: Context) : AbsAppAbility(), IGroupPhotoAbility {

    private var configAbility: IConfigAbility? = null
    private var cachingAbility: ICachingAbility? = null
    internal var watermarkAbility: IWatermarkAbility? = null
    /**
     * Holds the last value passed to cancelOptimizingTask. The value is stored before the engine
     * is asked to cancel.
     */
    internal var cancelFlag = false

    /**
     * The ability is its own closeable domain instance, so closing the domain runs close() below.
     */
    override val domainInstance: AutoCloseable = this

    /**
     * Built by GroupPhotoEngineProvider on first access. The support check, resolution processing,
     * the scale factor and close() all share this single instance.
     */
    internal val groupPhotoEngine: IGroupPhotoEngine by lazy(GroupPhotoEngineProvider)

    private val expOptEngine: IGPExpressionOptEngine by lazy(ExpressionOptEngineProvider)

    /**
     * Built on first access, so the prefixes are only loaded when isGroupPhoto has to read EXIF.
     */
    private val tagflagsPrefixes: Array<String> by lazy(TagFlagsPrefixesProvider)

    /**
     * Decodes one extra frame and detects its faces. It reports the decode and the detection
     * through preHandleCallback, in that order, and returns the detected faces or null. Index is
     * 1-based: index 1 reads extraFrameList[0], so any value outside 1..size throws before
     * decoding.
     */
    internal suspend fun extraFramePreHandle(
        extraFrameList: List<ByteArray>,
        index: Int,
        preHandleCallback: PreHandleCallback,
    ): PreHandleFaceInfo? {
        val decodeStartTime = System.currentTimeMillis()
        GLog.d(TAG, 5) { "[extraFramePreHandle] start decode, index = $index" }
        // Shifts the 1-based index to the list position. For example, with three frames, indices
        // 1, 2 and 3 read elements 0, 1 and 2.
        val imageData = extraFrameList[index - 1]
        var bitmap: Bitmap? = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
        if (bitmap != null && !bitmap.isRecycled) {
            // 调试开关：解码后水平翻转
            if (GallerySystemProperties.getBoolean("debug.group.photo.decode.flip", false)) {
                GLog.w(TAG, 3) { "[extraFramePreHandle] flip decoded bitmap horizontally" }
                bitmap = BitmapUtils.flipBitmapHorizontally(bitmap, true)
            }
        } else {
            GLog.e(TAG, 3) { "[extraFramePreHandle] decode extra frame failed" }
            bitmap = null
        }
        // A failed decode reports time 0 and index -1, then stops. In that case faceDetectFinished
        // is never called for this frame.
        if (bitmap == null) {
            GLog.w(TAG, 3) { "[extraFramePreHandle] bitmap is null, index = $index" }
            preHandleCallback.extraFrameDecodedFinished(0L, -1, null)
            return null
        }
        // The decoded bitmap is handed to the callback before detection starts. The callback
        // therefore gets the frame even if detection later fails.
        preHandleCallback.extraFrameDecodedFinished(GLog.getTime(decodeStartTime), index, bitmap)
        val detectStartTime = System.currentTimeMillis()
        GLog.d(TAG, 5) { "[extraFramePreHandle] start face detect, index = $index" }
        // The frame id is the decimal index, for example "2" for the second extra frame. The
        // trailing 0 is the extraIndex argument that faceDetect forwards to the engine.
        val faceInfo = faceDetect(bitmap, false, index.toString(), 0)
        if (faceInfo == null) {
            GLog.w(TAG, 3) { "[extraFramePreHandle] face detect failed, index = $index" }
            preHandleCallback.faceDetectFinished(0L, -1, 0)
            return null
        }
        GLog.d(TAG, 5) { "[extraFramePreHandle] face detect finished, index = $index, faceInfo = $faceInfo" }
        saveFaceInfo(faceInfo, "extra-detect")
        val closedEyeCount = countClosedEyes(faceInfo)
        preHandleCallback.faceDetectFinished(GLog.getTime(detectStartTime), index, closedEyeCount)
        return faceInfo
    }

    /**
     * Detects faces on the main frame and reports them under index 0. The bitmap passed in is
     * recycled after a successful detection, so callers must not use it afterwards. startPreHandle
     * passes a copy for this reason.
     */
    internal suspend fun mainFramePreHandle(
        mainBitmap: Bitmap,
        extraIndex: Int,
        preHandleCallback: PreHandleCallback,
    ): PreHandleFaceInfo? {
        val detectStartTime = System.currentTimeMillis()
        GLog.d(TAG, 5) { "[mainFramePreHandle] start face detect, extraIndex = $extraIndex" }
        val faceInfo = faceDetect(mainBitmap, true, "0", extraIndex)
        if (faceInfo == null) {
            GLog.w(TAG, 3) { "[mainFramePreHandle] face detect failed" }
            preHandleCallback.faceDetectFinished(0L, -1, 0)
            return null
        }
        GLog.d(TAG, 5) { "[mainFramePreHandle] face detect finished, faceInfo = $faceInfo" }
        saveFaceInfo(faceInfo, "main-detect")
        val closedEyeCount = countClosedEyes(faceInfo)
        preHandleCallback.faceDetectFinished(GLog.getTime(detectStartTime), 0, closedEyeCount)
        // Recycling happens only after detection has finished and the eye count has been reported.
        mainBitmap.recycle()
        return faceInfo
    }

    /**
     * Forwards the detection result to the expression engine's clustering. startPreHandle calls it
     * only for the main-frame path.
     */
    internal suspend fun faceCluster(faceInfo: PreHandleFaceInfo) = expOptEngine.clustering(faceInfo)

    private suspend fun faceDetect(
        bitmap: Bitmap,
        isMainFrame: Boolean,
        frameId: String,
        extraIndex: Int,
    ): PreHandleFaceInfo? {
        // The engine receives "1" for the main frame and "0" for an extra frame. The frame id and
        // extraIndex are passed through unchanged.
        return expOptEngine.detect(bitmap, if (isMainFrame) "1" else "0", frameId, extraIndex)
    }

    /**
     * Despite its name, this only writes the face info to the debug log, inside a coroutine on
     * AppScope. Callers return without waiting for it.
     */
    private fun saveFaceInfo(faceInfo: PreHandleFaceInfo, scene: String) {
        AppScope.launch {
            GLog.d(TAG, 5) { "<saveFaceInfo> $scene: $faceInfo" }
        }
    }

    /** 统计闭眼人脸数量 */
    private fun countClosedEyes(faceInfo: PreHandleFaceInfo): Int {
        // Counts features whose isEyeOpen is exactly 0; any other value counts as open. An empty
        // result list gives 0.
        var closedEyeCount = 0
        for (feature in faceInfo.resultList) {
            if (feature.isEyeOpen == 0) {
                closedEyeCount++
            }
        }
        return closedEyeCount
    }

    /**
     * Validates the file, then queues face detection. Every early exit reports faceClusterFinished
     * with code -1, a null result and a reason string. The forceMainFrame path detects on one main
     * bitmap and then clusters. The other path detects on each extra frame stored in the file,
     * without clustering here.
     */
    override fun startPreHandle(
        uri: Uri,
        forceMainFrame: Boolean,
        mainBitmap: Bitmap?,
        extraIndex: Int,
        preHandler: IGroupPhotoPreHandler?,
        preHandleCallback: PreHandleCallback,
    ) {
        // The best-face client must be set up before any queued detection task calls the
        // expression engine.
        initBestFaceEngine(context)
        // The operator is closed when this block ends. Queued tasks must therefore hold only data
        // already read from it, such as the parsed frame list or the bitmap copy.
        GroupPhotoFileOperator().use { fileOperator ->
            if (!fileOperator.open(context, uri)) {
                GLog.w(TAG, 3, "[startPreHandle] open file failed")
                preHandleCallback.faceClusterFinished(
                    -1,
                    null,
                    "fileOperator open failed"
                )
                return
            }
            val fileVersion = fileOperator.getGPFileVersion()
            // An old file version is only logged; processing continues regardless of the debug
            // property.
            if (GProperty.DEBUG_GROUP_PHOTO != 1 && fileVersion < GPVersion.GP_VERSION_1_5) {
                GLog.w(TAG, 3) { "[startPreHandle] file version is lower than 1.5, version = $fileVersion" }
            }
            // Any state other than -1 is treated as already optimized, and pre-handling is
            // refused.
            val optimizedState = fileOperator.parseOptimizedState().expressionOptState
            if (optimizedState != -1) {
                GLog.w(TAG, 3) { "[startPreHandle] image has already optimized, version = $fileVersion" }
                preHandleCallback.faceClusterFinished(
                    -1,
                    null,
                    "image has already optimized"
                )
                return
            }
            if (preHandler == null) {
                GLog.w(TAG, 3) { "[startPreHandle] preHandler is null" }
                preHandleCallback.faceClusterFinished(
                    -1,
                    null,
                    "preHandler is null"
                )
                return
            }
            if (forceMainFrame) {
                if (mainBitmap == null) {
                    GLog.w(TAG, 3) { "[startPreHandle] mainBitmap is null" }
                    preHandleCallback.faceClusterFinished(
                        -1,
                        null,
                        "mainBitmap is null"
                    )
                    return
                }
                // Copies the caller's bitmap, because mainFramePreHandle recycles whatever it is
                // given. The caller's mainBitmap stays usable.
                val bitmapCopy = mainBitmap.copy(mainBitmap.config, false)
                // The callback clusters the detected faces. If detection returned null, it still
                // reports code 0, with a null cluster result.
                preHandler.doPreHandle(
                    fireAndForget = true,
                    task = { mainFramePreHandle(bitmapCopy, extraIndex, preHandleCallback) },
                    callback = { faceInfo ->
                        val clusterResult = faceInfo?.let { faceCluster(it) }
                        preHandleCallback.faceClusterFinished(
                            0,
                            clusterResult,
                            ""
                        )
                    },
                )
            } else {
                // The whole frame list is read while the file is still open. Each task below
                // captures the list, so the tasks do not depend on the operator.
                val extraFrameList = fileOperator.parseExtraFrameImageData()
                if (extraFrameList == null) {
                    GLog.w(TAG, 3) { "[startPreHandle] extraFrameData is null" }
                    preHandleCallback.faceClusterFinished(
                        -1,
                        null,
                        "extraFrameData is null"
                    )
                    return
                }
                GLog.d(TAG, 5) { "[startPreHandle] extra frame count = ${extraFrameList.size}" }
                // Queues one task per frame with 1-based indices, matching extraFramePreHandle.
                // For example, four frames queue indices 1 through 4.
                for (preHandleIndex in 1..extraFrameList.size) {
                    preHandler.doPreHandle(
                        fireAndForget = false,
                        task = { extraFramePreHandle(extraFrameList, preHandleIndex, preHandleCallback) },
                    )
                }
            }
        }
    }

    /**
     * Acquires the config, caching and watermark abilities. isSupportGroupPhoto and the resolution
     * cache lookup depend on these fields being set.
     */
    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        configAbility = abilityBus.requireAbility(IConfigAbility::class.java)
        cachingAbility = abilityBus.requireAbility(ICachingAbility::class.java)
        watermarkAbility = abilityBus.requireAbility(IWatermarkAbility::class.java)
    }

    /**
     * Closes the acquired abilities. configAbility is set to null, so isSupportGroupPhoto returns
     * false afterwards.
     */
    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        configAbility?.close()
        cachingAbility?.close()
        watermarkAbility?.close()
        configAbility = null
    }

    /**
     * Closes only the group-photo engine; the expression engine is released through
     * releaseExpressionResource.
     */
    override fun close() {
        groupPhotoEngine.close()
    }

    /**
     * Returns up to maxCount other group photos taken within timeRange milliseconds of the photo
     * at uri, nearest first. It queries rows whose tag flags contain the same bit that
     * isGroupPhoto tests, since 4194304 equals 0x400000.
     */
    override fun findClosestGroupPhotos(uri: Uri, timeRange: Long, maxCount: Int): List<MediaItem> {
        val startTime = System.currentTimeMillis()
        val localMediaItem = LocalMediaDataHelper.getLocalMediaItem(DataManager.findPathByUri(uri, null))
        // If the item can't be found, the taken time falls back to 0, and the search window is
        // centered on 0 instead.
        val dateTakenInMs = localMediaItem?.dateTakenInMs ?: 0L
        val resultList = ArrayList<MediaItem>()
        // On any exception, the items collected so far are returned: getOrDefault hands back the
        // same resultList.
        return runCatching {
            // The window is inclusive on both ends and the exact same taken time is excluded. For
            // example, a taken time of 10000 with a range of 3000 matches 7000..13000 except
            // 10000, ordered by distance from 10000.
            val cursor: Cursor? = QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(arrayOf("_id", "_data", "datetaken"))
                .setWhere(
                    "( tagflags & 4194304 = 4194304 ) AND ( datetaken BETWEEN " +
                        (dateTakenInMs - timeRange) + " AND " + (timeRange + dateTakenInMs) +
                        " ) AND (ABS(datetaken - " + dateTakenInMs + ") != 0)"
                )
                .setOrderBy("ABS(datetaken - $dateTakenInMs)")
                .setLimit(maxCount.toString())
                .setConvert(CursorConvert())
                .build()
                .exec()
            cursor?.use {
                val idIndex = it.getColumnIndex("_id")
                while (it.moveToNext()) {
                    val id = it.getInt(idIndex)
                    // If an id does not resolve to an item, the cast throws, and runCatching ends
                    // the loop with the partial list.
                    resultList.add(LocalMediaDataHelper.getLocalMediaItem(LocalImage.ITEM_PATH.getChild(id.toLong())) as MediaItem)
                }
            }
            resultList
        }.onFailure {
            GLog.d(TAG, "getShortestIntervalImageList: ", it)
        }.onSuccess {
            GLog.d(
                TAG, 5,
                "[getShortestIntervalImageList] total :" + (System.currentTimeMillis() - startTime) +
                    "ms size:" + resultList.size
            )
        }.getOrDefault(resultList)
    }

    /**
     * The flags given by the caller are tested first. When they are -1 or lack the bit, the check
     * falls back to the EXIF tag flags read from the file. Read errors are logged and give false.
     */
    override fun isGroupPhoto(mediaId: Long, tagFlags: Int, checkEnabled: Boolean): Boolean {
        if (!checkEnabled) {
            return false
        }
        // The -1 check is needed because -1 has every bit set and would otherwise pass the mask
        // test.
        if (tagFlags != -1 && (tagFlags and 0x400000) == 0x400000) {
            return true
        }
        // The media id is resolved under the external images collection; a null descriptor skips
        // straight to false.
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)
        runCatching {
            context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
                val exifInterface = ExifInterface(descriptor.fileDescriptor)
                val imageTagFlag = ExifTagParser.getImageTagFlag(
                    exifInterface,
                    descriptor.fileDescriptor,
                    null,
                    tagflagsPrefixes
                )
                if (imageTagFlag != -1 && (imageTagFlag and 0x400000) == 0x400000) {
                    return true
                }
            }
        }.onFailure {
            GLog.e(TAG, 3) { "<isGroupPhoto> error = $it" }
        }
        return false
    }

    /**
     * Decodes the whole file at uri as the main image. It returns null if the descriptor can't be
     * opened, the decode fails or an exception is thrown.
     */
    override fun getMainImage(uri: Uri): Bitmap? {
        return runCatching {
            val totalStartTime = System.currentTimeMillis()
            context.contentResolver.openFileDescriptor(uri, "r")?.use {
                val bitmap = BitmapFactory.decodeFileDescriptor(it.fileDescriptor)
                GLog.d(TAG, 3, "<getMainImage> bitmap is null = ${bitmap == null}, " +
                        "total cost time = ${GLog.getTime(totalStartTime)}")
                bitmap
            }
        }.onFailure { exception ->
            GLog.e(TAG, 3, "<getMainImage> = ", exception)
        }.getOrNull()
    }

    /**
     * Reads the legacy sub-image section through getLegacySubImageData and decodes it. Missing
     * data, a failed decode or an exception all give null.
     */
    override fun getLegacySubImage(uri: Uri): Bitmap? {
        return runCatching {
            val totalStartTime = System.currentTimeMillis()
            getLegacySubImageData(uri)?.let { imageData ->
                BitmapFactory.decodeByteArray(imageData, 0, imageData.size).also {
                    GLog.d(TAG, 5, "<getMainImage> bitmap is null = ${it == null}, " +
                            "total cost time = ${GLog.getTime(totalStartTime)}")
                }
            }
        }.onFailure {
            GLog.e(TAG, 3, "<getLegacySubImage> reason = ", it)
        }.getOrNull()
    }

    /**
     * Same flow as getLegacySubImage, but for the compat sub-image section.
     */
    override fun getCompatSubImage(uri: Uri): Bitmap? {
        return runCatching {
            val totalStartTime = System.currentTimeMillis()
            getCompatSubImageData(uri)?.let { imageData ->
                BitmapFactory.decodeByteArray(imageData, 0, imageData.size).also {
                    GLog.d(TAG, 5, "<getMainImage> bitmap is null = ${it == null}, " +
                            "total cost time = ${GLog.getTime(totalStartTime)}")
                }
            }
        }.onFailure {
            GLog.e(TAG, 3, "<getCompatSubImage> reason = ", it)
        }.getOrNull()
    }

    /**
     * Returns a default GroupPhotoOptState when group photo is unsupported. Otherwise it parses
     * the state from the file at filePath without checking the open result.
     */
    override fun getGroupPhotoOptimizedState(filePath: String): GroupPhotoOptState {
        if (!isSupportGroupPhoto()) {
            return GroupPhotoOptState()
        }
        return GroupPhotoFileOperator().use { fileOperator ->
            fileOperator.open(context, filePath)
            fileOperator.parseOptimizedState()
        }
    }

    /**
     * These section readers ignore the result of open and return whatever the operator parses.
     */
    override fun getMainImageData(uri: Uri): ByteArray? {
        return GroupPhotoFileOperator().use { fileOperator ->
            fileOperator.open(context, uri)
            fileOperator.getMainImageData()
        }
    }

    override fun getLegacySubImageData(uri: Uri): ByteArray? {
        return GroupPhotoFileOperator().use { fileOperator ->
            fileOperator.open(context, uri)
            fileOperator.parseLegacySubImageData()
        }
    }

    override fun getCompatSubImageData(uri: Uri): ByteArray? {
        return GroupPhotoFileOperator().use { fileOperator ->
            fileOperator.open(context, uri)
            fileOperator.parseCompatSubImageData()
        }
    }

    /**
     * Returns null when the file at filePath can't be opened; otherwise returns the raw original
     * face-info bytes.
     */
    override fun getFaceInfoData(filePath: String): ByteArray? {
        return GroupPhotoFileOperator().use { fileOperator ->
            if (!fileOperator.open(context, filePath)) {
                GLog.w(TAG, 3) { "<getFaceInfoData> open file failed" }
                return@use null
            }
            fileOperator.parseOriginalFileFaceInfo()
        }
    }

    /**
     * The ultraFaceDataType value is passed through to the operator unchanged, to select which
     * face data block to read.
     */
    override fun getFaceUltraList(uri: Uri, ultraFaceDataType: String): ByteArray? {
        return GroupPhotoFileOperator().use { fileOperator ->
            if (!fileOperator.open(context, uri)) {
                GLog.w(TAG, 3) { "<getFaceUltraList> open file failed" }
                return@use null
            }
            fileOperator.parseFaceUltraListData(ultraFaceDataType)
        }
    }

    /**
     * Returns the operator's extra-frame count without checking whether the file opened.
     */
    override fun getGroupPhotoExtraFrameCnt(uri: Uri): Int {
        return GroupPhotoFileOperator().use { fileOperator ->
            fileOperator.open(context, uri)
            fileOperator.getGroupPhotoExtraFrameCnt()
        }
    }

    /**
     * Reads the original face-info bytes and parses them into a FileGroupPhotoInfo. It returns
     * null when the file can't be opened or the face info is absent.
     */
    override fun getOriginFaceInfo(uri: Uri): FileGroupPhotoInfo? {
        val totalStartTime = System.currentTimeMillis()
        return GroupPhotoFileOperator().use { fileOperator ->
            if (!fileOperator.open(context, uri)) {
                GLog.w(TAG, 3) { "<getOriginFaceInfo> open file failed" }
                return@use null
            }
            val faceByteBuffer = fileOperator.parseOriginalFileFaceInfo()
            val faceInfo = faceByteBuffer?.let { fileOperator.parseCameraFaceInfoData(it) }
            GLog.d(TAG, 5) { "<getOriginFaceInfo> cost time = ${GLog.getTime(totalStartTime)}" }
            faceInfo
        }
    }

    /**
     * Loads stored expression-optimized faces from the file's "group.photo.genfacelist" block.
     * startExpOptimized uses a non-null result to skip recomputation.
     */
    override fun getExpOptimizedFaceList(uri: Uri): GenBestFaceResult? {
        return GroupPhotoFileOperator().use { fileOperator ->
            if (!fileOperator.open(context, uri)) {
                GLog.w(TAG, 3) { "<getExpOptimizedFaceList> open file failed" }
                return@use null
            }
            val faceDataList = fileOperator.parseFaceListData("group.photo.genfacelist")
            if (faceDataList == null) {
                GLog.w(TAG, 3) { "<getExpOptimizedFaceList> face list is null" }
                return@use null
            }
            // Starts from an empty list and converts every stored face entry into it.
            GenBestFaceResult(ArrayList()).also {
                it.convertFaceDataAndAdd(faceDataList)
            }
        }
    }

    /**
     * Runs expression optimization for the main image. Storage is checked before
     * onStartProcessing, so a storage failure only produces onLoadFailed. If the file already
     * holds optimized faces, they are pasted synchronously. Otherwise the engine runs on the
     * best-face executor and this function returns before it finishes.
     */
    override suspend fun startExpOptimized(
        mainFileUri: Uri,
        mainBBitmap: Bitmap,
        convertPreHandleResultToBestFace: Boolean,
        cacheOriginBitmap: Map<String, Bitmap>?,
        preHandleFaceInfo: PreHandleFaceInfo?,
        callback: ResultCallback,
        canceller: GPCanceller,
    ) {
        val startTime = System.currentTimeMillis()
        // 磁盘存储空间不足拦截
        if (!hasEnoughStorage(mainFileUri, mainBBitmap)) {
            GLog.w(TAG, 3) { "<startExpOptimized> storage space is not enough" }
            callback.onLoadFailed()
            return
        }
        // 开始处理通知
        callback.onStartProcessing()
        // The wrapper gets the main bitmap, the conversion flag, this ability and the uri. Both
        // the stored-result path and the engine path report through it.
        val expressionResultCallback = ExpressionResultCallbackWrapper(
            mainBBitmap,
            convertPreHandleResultToBestFace,
            this,
            mainFileUri,
            callback
        )
        // 初始化人脸引擎，用以解析已优化过的人脸数据
        initBestFaceEngine(context)
        // 取缓存中已优化过的表情数据
        val bestFaceResult: GenBestFaceResult? = getExpOptimizedFaceList(mainFileUri)
        // Stored results are reported as not freshly computed (false). onCompleted then receives
        // the main bitmap with the stored faces pasted in.
        if (bestFaceResult != null) {
            // 若有已优化过的表情数据，可在此直接贴脸
            GLog.d(TAG, 5) { "<startExpOptimized> use existed expression optimized data" }
            expressionResultCallback.onExpressionOptFinished(bestFaceResult, false)
            expressionResultCallback.onCompleted(GroupPhotoFaceUtils.pasteBestFace(mainBBitmap, bestFaceResult))
            GLog.d(TAG, 5) { "<startExpOptimized> cost time = ${GLog.getTime(startTime)}" }
            return
        }
        // 若无已优化数据，开始执行耗时的表情优化
        GroupPhotoScope().launch(Dispatchers.GP_TAKE_BEST_FACE_EXECUTOR) {
            // The engine gets the cached frame bitmaps and the pre-handled face features.
            // Progress, results and cancellation go through the wrapper callback and canceller.
            expOptEngine.optimizeExpression(
                baseBitmap = mainBBitmap,
                extraBitmaps = cacheOriginBitmap,
                faceFeatures = preHandleFaceInfo,
                callback = expressionResultCallback,
                canceller = canceller,
            )
            GLog.d(TAG, 5) { "<startExpOptimized> optimize expression cost time = ${GLog.getTime(startTime)}" }
        }
    }

    /**
     * Cancellation runs asynchronously, so this always returns true, whether or not anything was
     * cancelled.
     */
    override fun cancelExpOptimizingTask(): Boolean {
        GroupPhotoScope().launch {
            expOptEngine.cancelOptimizeExpression()
        }
        return true
    }

    /**
     * Returns the engine's answer to cancelProcess.
     */
    override fun cancelOptimizingTask(cancelFlag: Boolean): Boolean {
        this.cancelFlag = cancelFlag
        return groupPhotoEngine.cancelProcess()
    }

    /**
     * Releases the expression engine in a coroutine on AppScope; the caller does not wait.
     */
    override fun releaseExpressionResource() {
        AppScope.launch {
            expOptEngine.release()
        }
    }

    /**
     * Requires both the config feature flag and engine support. The engine check runs even when
     * the config is false or unavailable.
     */
    override fun isSupportGroupPhoto(): Boolean {
        val isSupport = configAbility?.getBooleanConfig("feature_is_support_group_photo") ?: false
        val engineSupport = groupPhotoEngine.isEngineSupportGroupPhoto()
        GLog.d(TAG, 5) { "<isSupportGroupPhoto> isSupport = $isSupport, engineSupport = $engineSupport" }
        return isSupport && engineSupport
    }

    override fun getOptimizedImageScaleFactor(): Int {
        return groupPhotoEngine.getOptimizedImageScaleFactor()
    }

    /**
     * Always initialises the best-face client with the application context, whatever context is
     * passed in.
     */
    override fun initBestFaceEngine(context: Context) {
        val client = expOptEngine
        val applicationContext = context.applicationContext
        client.initBestFaceClient(applicationContext)
    }

    /**
     * Runs the caller's decode task and then detects faces on the result. timeRange is used as the
     * frame id and as the index reported to the callback, and maxCount as the extraIndex for
     * detection. Failures report time 0 and index -1.
     */
    internal suspend fun preHandleTask(
        task: suspend () -> Bitmap?,
        preHandleCallback: PreHandleCallback,
        timeRange: Int,
        maxCount: Int,
    ): PreHandleFaceInfo? {
        val decodeStartTime = System.currentTimeMillis()
        val bitmap = task()
        if (bitmap == null) {
            GLog.w(TAG, 3) { "[startClosestGroupPhotosPreHandle] bitmap is null" }
            preHandleCallback.faceDetectFinished(0L, -1, 0)
            return null
        }
        val decodeTime = GLog.getTime(decodeStartTime)
        val detectStartTime = System.currentTimeMillis()
        GLog.d(TAG, 5) { "[startClosestGroupPhotosPreHandle] start face detect, $maxCount, index = $timeRange" }
        // For example, timeRange 3 and maxCount 5 detect with frame id "3" and extraIndex 5, and
        // report index 3.
        val faceInfo = faceDetect(bitmap, false, timeRange.toString(), maxCount)
        if (faceInfo != null) {
            // Unlike extraFramePreHandle, the decoded bitmap is reported only after detection
            // succeeds, together with the decode time measured earlier.
            preHandleCallback.extraFrameDecodedFinished(decodeTime, timeRange, bitmap)
            GLog.d(TAG, 5) { "[startClosestGroupPhotosPreHandle] face detect finished, faceInfo = $faceInfo" }
            saveFaceInfo(faceInfo, "closet-detect")
            val closedEyeCount = countClosedEyes(faceInfo)
            preHandleCallback.faceDetectFinished(GLog.getTime(detectStartTime), timeRange, closedEyeCount)
            return faceInfo
        }
        GLog.w(TAG, 3) { "[startClosestGroupPhotosPreHandle] face detect failed" }
        preHandleCallback.faceDetectFinished(0L, -1, 0)
        return null
    }

    /**
     * Queues a single detection task; if preHandler is null, nothing is queued and no callback
     * fires.
     */
    override fun startClosestGroupPhotosPreHandle(
        maxCount: Int,
        timeRange: Int,
        task: suspend () -> Bitmap?,
        preHandler: IGroupPhotoPreHandler?,
        preHandleCallback: PreHandleCallback,
    ) {
        preHandler?.doPreHandle(
            fireAndForget = false,
            task = { preHandleTask(task, preHandleCallback, timeRange, maxCount) }
        )
    }

    /**
     * Packs the image info, image data and face data into SaveParams and delegates the write to
     * GroupPhotoSaver. The result is reported through saveCallback.
     */
    override suspend fun saveFile(
        imageInfoParams: ImageInfoParams,
        saveImageDataParams: SaveImageDataParams,
        faceDataPack: FaceDataPack,
        watermarkParams: WatermarkParams?,
        subImageMaxLimit: Long,
        saveCallback: (GroupPhotoSaveResultInfo) -> Unit,
    ) {
        // Arguments are positional, so their order must match the SaveParams constructor.
        val saveParams = GroupPhotoSaver.SaveParams(
            saveImageDataParams.srcMainImage,
            saveImageDataParams.srcLegacySubImage,
            saveImageDataParams.srcCompatSubImage,
            faceDataPack,
            File(imageInfoParams.filePath),
            imageInfoParams.srcUri,
            imageInfoParams.srcPath,
            imageInfoParams.srcOptimizedState,
            imageInfoParams.rotation,
            subImageMaxLimit,
            imageInfoParams.srcColorSpace,
            imageInfoParams.isNeedChangeSuffix
        )
        // A new saver is created for each call. Watermark handling is given the optional params
        // and this ability.
        GroupPhotoSaver().saveFile(
            context,
            saveParams,
            WatermarkSaveAction(watermarkParams, this),
            saveCallback,
        )
    }

    /**
     * Returns null when group photo is unsupported; otherwise parses device info without checking
     * the open result.
     */
    override fun getDeviceInfo(uri: Uri): GroupPhotoDeviceInfo? {
        if (!isSupportGroupPhoto()) {
            GLog.e(TAG, 3) { "<getDeviceInfo> not support group photo" }
            return null
        }
        return GroupPhotoFileOperator().use { fileOperator ->
            fileOperator.open(context, uri)
            fileOperator.parseDeviceInfo()
        }
    }

    /**
     * Wraps raw RGBA pixels in a bitmap of targetSize, compresses it to high-quality JPEG bytes
     * and recycles the bitmap.
     */
    override fun rgbaDataToJpegData(rgbaData: ByteArray, targetSize: Size): ByteArray {
        // 1. 将 RGBA 数据转换为 Bitmap
        val bitmap = Bitmap.createBitmap(targetSize.width, targetSize.height, Bitmap.Config.ARGB_8888)
        // The buffer must hold at least width × height × 4 bytes, for example 80000 for 200×100;
        // Android throws if it is shorter.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgbaData))
        // 2. 将 Bitmap 转换为 JPEG
        val bytes = bitmap.compressToBytes(CompressQuality.HIGH_QUALITY)
        // 释放Bitmap资源
        bitmap.recycle()
        return bytes
    }

    /**
     * Pastes faces described by faceInfoData onto baseBitmap using the group-photo engine. It
     * follows the engine order of directory, openLib, init and paste. The engine is released on
     * every exit after openLib has been tried.
     */
    override fun pasteResolutionFace(
        baseBitmap: Bitmap,
        faceInfoData: ByteArray,
        resultCallback: ResultCallback,
    ) {
        val logTime = System.currentTimeMillis()
        if (!isSupportGroupPhoto()) {
            GLog.w(TAG, 3) { "<pasteResolutionFace> not support group photo" }
            resultCallback.onLoadFailed()
            return
        }
        // onStartProcessing is sent only after the support check, so an unsupported device gets
        // just onLoadFailed.
        resultCallback.onStartProcessing()
        // 1. 查看文件夹是否存在，如果不存在，新建它
        val enginePath = getEnginePath(context)
        // An empty path means the directory could not be ensured. This exits before openLib, so
        // there is nothing to release yet.
        if (enginePath == "") {
            GLog.w(TAG, 3, "<startOptimized> enginePath is empty, callback onLoadFailed!")
            resultCallback.onLoadFailed()
            return
        }
        // 2. openLib
        if (!groupPhotoEngine.openLib(enginePath)) {
            GLog.w(TAG, 3, "<startOptimized> openLib failed, callback onLoadFailed!")
            resultCallback.onLoadFailed()
            releaseResolutionResource()
            return
        }
        // 3. engine init
        if (!groupPhotoEngine.init()) {
            GLog.w(TAG, 3, "<startOptimized> init SDK failed, callback onLoadFailed!")
            resultCallback.onLoadFailed()
            releaseResolutionResource()
            return
        }
        // 4. 贴脸
        val outImageData = groupPhotoEngine.pasteFaces(baseBitmap, faceInfoData)
        // A null or recycled result counts as failure.
        if (outImageData == null || outImageData.isRecycled) {
            GLog.w(TAG, 3, "<processImageData> pasteFaces fail! out imageData is empty.")
            resultCallback.onLoadFailed()
            // 释放资源
            releaseResolutionResource()
            return
        }
        // Release runs after onCompleted, so the callback gets the bitmap before engine memory is
        // freed.
        resultCallback.onCompleted(outImageData)
        releaseResolutionResource()
        GLog.d(TAG, 5) { "<pasteResolutionFace> cost time = ${GLog.getTime(logTime)}" }
    }

    /**
     * Rebuilds the image at higher resolution from the face info stored in the file at uri. The
     * result arrives through resultCallback once the engine reports a final status, possibly after
     * this returns. The engine is released in that final callback, or at any earlier failure after
     * openLib.
     */
    override fun startResolutionOptimized(
        uri: Uri,
        noWatermarkBitmap: Bitmap,
        isPreview: Boolean,
        resultCallback: ResultCallback,
    ) {
        if (!isSupportGroupPhoto()) {
            GLog.w(TAG, 3) { "<startResolutionOptimized> not support group photo" }
            resultCallback.onLoadFailed()
            return
        }
        // Storage is checked before onStartProcessing, like in startExpOptimized.
        if (!hasEnoughStorage(uri, noWatermarkBitmap)) {
            GLog.w(TAG, 3) { "<startResolutionOptimized> storage space is not enough" }
            resultCallback.onLoadFailed()
            return
        }
        val startTime = System.currentTimeMillis()
        resultCallback.onStartProcessing()
        // The returns inside use exit startResolutionOptimized entirely, and use still closes the
        // operator. Empty face data is treated the same as missing data.
        val faceInfoData: ByteArray? = GroupPhotoFileOperator().use { fileOperator ->
            if (!fileOperator.open(context, uri)) {
                GLog.w(TAG, 3, "<startResolutionOptimized> open file failed, check failed, need skip optimize.")
                resultCallback.onLoadFailed()
                return
            }
            val faceData = fileOperator.parseOriginalFileFaceInfo()
            if (faceData == null || faceData.isEmpty()) {
                GLog.e(
                    TAG, 3,
                    "<startResolutionOptimized> parseOriginalFileFaceInfo failed, check failed, need skip optimize."
                )
                resultCallback.onLoadFailed()
                return
            }
            faceData
        }
        GLog.d(TAG, 5) { "<startResolutionOptimized> parse face info cost time = ${GLog.getTime(startTime)}" }
        if (faceInfoData == null) {
            GLog.w(TAG, 3, "<startResolutionOptimized> faceInfoData is null, callback onLoadFailed!")
            resultCallback.onLoadFailed()
            return
        }
        val enginePath = getEnginePath(context)
        if (enginePath == "") {
            GLog.w(TAG, 3, "<startResolutionOptimized> enginePath is empty, callback onLoadFailed!")
            resultCallback.onLoadFailed()
            return
        }
        if (!groupPhotoEngine.openLib(enginePath)) {
            GLog.w(TAG, 3, "<startResolutionOptimized> openLib failed, callback onLoadFailed!")
            resultCallback.onLoadFailed()
            releaseResolutionResource()
            return
        }
        if (!groupPhotoEngine.init()) {
            GLog.w(TAG, 3, "<startResolutionOptimized> init SDK failed, callback onLoadFailed!")
            resultCallback.onLoadFailed()
            releaseResolutionResource()
            return
        }
        // Cached face data is looked up by uri and the engine's version. It is fetched only after
        // init, because getVersion reads from the loaded engine.
        val faceDataFromCache = GroupPhotoCache().getFaceDataFromCache(cachingAbility, uri, groupPhotoEngine.getVersion())
        GLog.d(TAG, 5) { "<startResolutionOptimized> prepare cost time = ${GLog.getTime(startTime)}" }
        val processStartTime = System.currentTimeMillis()
        // Rebuilds the output at the input's size from the RGBA bytes. For example, a 4000×3000
        // input expects 48,000,000 bytes.
        groupPhotoEngine.processGroupPhoto(noWatermarkBitmap, faceInfoData, faceDataFromCache) { status, data ->
            // STARTED and PROCESSING only report progress. COMPLETED hands over the RGBA pixels of
            // the result, which has the input's size; CANCELED and FAILED end without one.
            if (status == GroupPhotoStatus.STARTED || status == GroupPhotoStatus.PROCESSING) return@processGroupPhoto
            val outBitmap = data?.takeIf { status == GroupPhotoStatus.COMPLETED }?.let {
                Bitmap.createBitmap(noWatermarkBitmap.width, noWatermarkBitmap.height, Bitmap.Config.ARGB_8888)
                    .apply { copyPixelsFromBuffer(ByteBuffer.wrap(it)) }
            }
            if (outBitmap == null) {
                resultCallback.onLoadFailed()
            } else {
                resultCallback.onCompleted(outBitmap)
            }
            // Release runs once per final status, after the result or failure has been reported.
            releaseResolutionResource()
            GLog.d(TAG, 5) {
                "<startResolutionOptimized> process cost time = ${GLog.getTime(processStartTime)}, " +
                    "isPreview = $isPreview, bitmap = $noWatermarkBitmap"
            }
        }
    }

    /**
     * Ensures filesDir/component/GroupPhoto exists and returns its absolute path. It returns an
     * empty path if the directory can't be made; callers check for this before openLib.
     */
    private fun getEnginePath(context: Context): String {
        val logTime = System.currentTimeMillis()
        val filesDir = context.applicationContext.filesDir
        val engineFilePath = filesDir.absolutePath + File.separator + "component" + File.separator + "GroupPhoto"
        val finalPath = if (!FileOperationUtils.ensureMakeDirectory(engineFilePath)) {
            ""
        } else {
            engineFilePath
        }
        GLog.d(TAG, 5) { "<getEnginePath> cost time = ${GLog.getTime(logTime)}" }
        return finalPath
    }

    /**
     * Undoes engine setup in reverse order: free memory, then unInit, then closeLib.
     */
    override fun releaseResolutionResource() {
        val logTime = System.currentTimeMillis()
        groupPhotoEngine.releaseMemory()
        groupPhotoEngine.unInit()
        groupPhotoEngine.closeLib()
        GLog.d(TAG, 5) { "<releaseResolutionResource> cost time = ${GLog.getTime(logTime)}" }
    }

    /**
     * Estimates the space needed as ten times the sum of the source file size and the bitmap's
     * allocated bytes, and checks it against phone storage. Any exception counts as not enough.
     */
    private fun hasEnoughStorage(grpPhotoUri: Uri, bitmap: Bitmap): Boolean {
        val filePath: String = MediaStoreUriHelper.getFilePathByUri(grpPhotoUri) ?: ""
        return kotlin.runCatching {
            val orginFileSize: Long = File(filePath).length()
            // For example, a 5 MB file plus a 48 MB bitmap gives (5 + 48) × 10 = 530 MB required.
            val storageSpacePredict = (orginFileSize + bitmap.allocationByteCount) * SPACE_FOR_FILE
            StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, storageSpacePredict)
        }.onFailure {
            GLog.w(TAG, 3) { "<hasEnoughStorage> check storage space failed" }
        }.getOrDefault(false)
    }

    /**
     * The Uri version of the file-path overload above: it returns a default state when unsupported
     * and otherwise parses the state from the opened file.
     */
    override fun getGroupPhotoOptimizedState(uri: Uri): GroupPhotoOptState {
        if (!isSupportGroupPhoto()) {
            return GroupPhotoOptState()
        }
        return GroupPhotoFileOperator().use { fileOperator ->
            fileOperator.open(context, uri)
            fileOperator.parseOptimizedState()
        }
    }

    companion object {
        private const val TAG = "GroupPhotoAbilityImpl"
        /**
         * The multiplier applied in hasEnoughStorage to the file size plus the bitmap size.
         */
        private const val SPACE_FOR_FILE = 10
    }
}
