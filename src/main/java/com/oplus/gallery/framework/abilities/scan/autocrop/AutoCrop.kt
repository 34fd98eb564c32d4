/*
 * Computes crop rectangles for images at requested aspect ratios by passing a bitmap, recommended
 * rects and face rects to one shared IAutoCrop engine. Batch callers pass media items. Their face
 * rects are read from the database by file path in one query, and faces are detected on the
 * thumbnail only when a path has no stored entry. Results are keyed by file path. Every public
 * getCropRects entry lazily initializes the engine and face detector under the object's lock and
 * counts itself in activeCount while it runs, so release() tears both down only when no call is in
 * progress.
 */
package com.oplus.gallery.framework.abilities.scan.autocrop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect

import androidx.annotation.WorkerThread

import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.OperationDispatcher
import com.oplus.aiunit.vision.createQueryBuilder
import com.oplus.face.FaceDetect
import com.oplus.facedetectionapi.model.FaceInfo
import com.oplus.gallery.basebiz.imagerequest.ImageRequester
import com.oplus.gallery.business_lib.autocrop.CropRect
import com.oplus.gallery.business_lib.autocrop.CropRectSet
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.cvimageprocess.autocrop.AutoCropImpl
import com.oplus.gallery.foundation.cvimageprocess.autocrop.CropRatio
import com.oplus.gallery.foundation.cvimageprocess.autocrop.IAutoCrop
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.standard_lib.scheduler.JobContextStub

object AutoCrop {

    private const val TAG = "AutoCrop"

    /**
     * Number of crop calls in progress. release() skips teardown while this is above zero.
     */
    @Volatile
    private var activeCount: Int = 0

    private lateinit var cropImpl: IAutoCrop

    private var isInitialized = false

    private var faceDetect: FaceDetect? = null

    /**
     * Columns read for each path: a no-face flag, the path itself and the four face rect edges,
     * which autoCropRectsReader turns into the path-to-rects map.
     */
    private val projection = arrayOf(
        "no_face",
        "_data",
        "rect_left",
        "rect_top",
        "rect_right",
        "rect_bottom",
    )

    init {
        // The engine is built once here, but initAutoCrop must still run its init(context) before
        // crops; release() frees the SDK without replacing this instance.
        cropImpl = AutoCropImpl()
    }

    /**
     * 获取图片的人脸信息
     */
    private fun getOrDetectFaceRects(
        mediaItemFaceInfo: Map<String, List<Rect>>,
        imgPath: String,
        thumbnail: Bitmap,
    ): Array<Rect>? {
        var faceRects: Array<Rect>? = null
        // A path present in the map uses its stored list and skips detection, even when that list
        // is empty, which yields an empty array rather than null.
        if (mediaItemFaceInfo.containsKey(imgPath)) {
            mediaItemFaceInfo[imgPath]?.let {
                faceRects = it.toTypedArray()
            }
        } else {
            val time = System.currentTimeMillis()
            // Detection runs on the thumbnail, so face rects share its coordinate space; with no
            // detector (init failed or already released) this is null.
            val faceInfo: Array<FaceInfo>? = faceDetect?.detect(thumbnail)
            if (GProperty.DEBUG) {
                GLog.d(TAG, "checkAndDetectFaceRect cost:${System.currentTimeMillis() - time}, count:${faceInfo?.size}")
            }
            // No faces, or no detector, returns null rather than an empty array.
            if (faceInfo.isNullOrEmpty()) {
                return null
            }
            faceRects = Array(faceInfo.size) { faceInfo[it].faceRect }
        }
        return faceRects
    }

    fun getCropRect(
        bitmap: Bitmap,
        imageFilePath: String,
        targetCropType: Array<out CropRatio>,
        recommendCropRect: Map<CropRatio, Rect>?,
        faceRects: Array<Rect>?,
    ): Array<Rect?> {
        // The throw comes before activeCount is touched, so it needs no cleanup.
        if (targetCropType.isEmpty()) {
            throw IllegalArgumentException("targetCropTypes is empty!")
        }
        val logBuilder = StringBuilder("getCropRect. filePath:")
        LogFormatUtils.appendMaskedPath(PathMask, imageFilePath, logBuilder, ", recommendRects=")
        GLog.d(TAG, logBuilder.append(faceRects.contentToString()).toString())

        // Counted separately because this method is public and can be reached without going
        // through a getCropRects entry.
        synchronized(this) { activeCount++ }
        val resultArray = arrayOfNulls<Rect>(targetCropType.size)
        try {
            // A null engine result leaves every slot null, and a shorter result leaves its
            // trailing slots null.
            cropImpl.getCropRects(
                bitmap,
                arrayOf(*targetCropType),
                recommendCropRect ?: mapOf(),
                faceRects,
            )?.let { result ->
                targetCropType.indices.forEach { index ->
                    val position = targetCropType.indexOf(targetCropType[index])
                    // Slots go to the first occurrence of each ratio: for [A, B, A] the positions
                    // are 0, 1, 0, so the third result overwrites slot 0 and slot 2 stays null.
                    resultArray[position] = result.getOrNull(index)
                }
            }
        } finally {
            synchronized(this) { activeCount-- }
        }
        return resultArray
    }

    @Synchronized
    private fun initAutoCrop(context: Context) {
        // Only a successful engine init sets the flag and creates the detector, so a failed init
        // is tried again on the next call.
        if (this.isInitialized) {
            return
        }
        val time = System.currentTimeMillis()
        if (cropImpl.init(context)) {
            isInitialized = true
            faceDetect = FaceDetect()
        }
        GLog.d(TAG, "init, cost:${GLog.getTime(time)}")
    }

    /**
     * 根据文件路径查询人脸框
     */
    private fun queryRectsByPath(filePaths: List<String>): Map<String, List<Rect>> {
        // Builds a where clause on _data sized to the number of paths and binds the paths as its
        // arguments, so one query serves the whole batch.
        return createQueryBuilder<Map<String, List<Rect>>>(0, 6)
            .setProjection(projection)
            .setWhere(DatabaseUtils.getWhereQueryIn("_data", filePaths.size))
            .setWhereArgs(filePaths.toTypedArray())
            .setConvert(OperationDispatcher.autoCropRectsReader)
            .build().exec()
    }

    /**
     * 生成一个图片的裁切框（背景线程使用）
     */
    @WorkerThread
    fun getCropRects(
        context: Context,
        item: MediaItem,
        targetCropTypes: Array<out CropRatio>,
    ): List<CropRect>? {
        // Null when the item's thumbnail could not be loaded, because the batch method then adds
        // no entry for its path.
        return getCropRects(context, listOf(item), targetCropTypes)[item.filePath]
    }

    @Synchronized
    fun release() {
        // Runs under the same monitor as every activeCount change, so no call can start counting
        // during teardown; a later call reinitializes through initAutoCrop.
        if (activeCount <= 0 && isInitialized) {
            val time = System.currentTimeMillis()
            cropImpl.releaseSdk()
            faceDetect?.destroy()
            faceDetect = null
            isInitialized = false
            GLog.d(TAG, "release, cost:${GLog.getTime(time)}")
        }
    }

    /**
     * 生成图片的裁切框（背景线程使用）
     */
    @WorkerThread
    fun getCropRects(
        context: Context,
        items: List<MediaItem>,
        targetCropTypes: Array<out CropRatio>,
    ): Map<String, List<CropRect>> {
        // Init and the increment share one lock, so release() cannot tear down between them.
        synchronized(this) {
            initAutoCrop(context)
            activeCount++
        }
        val resultMap = mutableMapOf<String, List<CropRect>>()

        try {
            // An empty list returns early, and the finally block still undoes the increment.
            if (items.isEmpty()) {
                return resultMap
            }

            // 一次性查询所有图片的人脸信息
            val filePath = items.mapTo(ArrayList(items.size)) { it.filePath }
            val mediaItemWithRect = queryRectsByPath(filePath)

            for (mediaItem in items) {
                // A missing thumbnail skips this item, which gets no entry in the result.
                val thumbnail = ImageRequester.requestBitmapOnBackground(mediaItem, jobContext = JobContextStub)?.bitmap
                if (thumbnail == null) {
                    GLog.w(TAG, "getThumbnail, thumbnail is null, media id is ${mediaItem.mediaId}")
                    continue
                }
                // Rects are in thumbnail pixels, so the thumbnail size is stored with each
                // CropRect.
                val thumbnailWidth = thumbnail.width
                val thumbnailHeight = thumbnail.height
                val cropRects = mutableListOf<CropRect>()

                // 获取推荐的裁切框
                val rawCropRectMap = CropRectSet.getCropRectMap(mediaItem.cropRectSet)
                // Stored recommended rects are scaled to the thumbnail size, and ratios whose rect
                // cannot be scaled are dropped, so the engine gets no hint for them.
                val recommendCropRectMap: Map<CropRatio, Rect> = rawCropRectMap.entries
                    .mapNotNull { entry -> // 过滤掉没适配到宽高比的
                        val cropType = entry.key
                        val rawRect = entry.value
                        val scaledRect = rawRect.getRect(thumbnail.width, thumbnail.height, 0)
                        scaledRect?.let { cropType to it }
                    }
                    .toMap()

                // 获取人脸信息
                val faceRects = getOrDetectFaceRects(mediaItemWithRect, mediaItem.filePath, thumbnail)

                val cropAreas = getCropRect(
                    thumbnail,
                    mediaItem.filePath,
                    targetCropTypes,
                    recommendCropRectMap,
                    faceRects,
                )
                // cropAreas is index-aligned with targetCropTypes, so each non-null slot is tagged
                // with its ratio's typeName and null slots add nothing.
                for (index in cropAreas.indices) {
                    cropAreas[index]?.let {
                        cropRects.add(
                            CropRect(
                                targetCropTypes[index].typeName,
                                it,
                                thumbnailWidth,
                                thumbnailHeight,
                            ),
                        )
                    }
                }
                // A duplicate path in items overwrites the earlier entry, and an item maps to an
                // empty list when no ratio produced a rect.
                resultMap[mediaItem.filePath] = cropRects
                // The thumbnail goes back to the pool only after detection and cropping have
                // finished with it.
                BitmapPools.recycle(thumbnail)
            }
        } finally {
            synchronized(this) { activeCount-- }
        }
        return resultMap
    }

    /**
     * 生成图片的裁切框
     */
    @WorkerThread
    fun getCropRects(
        context: Context,
        bitmap: Bitmap,
        imageFilePath: String,
        targetAspectRatios: FloatArray,
    ): Array<Rect?> {
        synchronized(this) {
            initAutoCrop(context)
            activeCount++
        }
        return try {
            // Order is kept, so the result slots line up with targetAspectRatios.
            val targetCropTypes: List<CropRatio> = targetAspectRatios.mapTo(ArrayList(targetAspectRatios.size)) {
                CropRatio.getCropRatio(it)
            }
            // Stored face rects for this path are used first; otherwise faces are detected on the
            // given bitmap.
            val faceRects = getOrDetectFaceRects(
                queryRectsByPath(mutableListOf(imageFilePath)),
                imageFilePath,
                bitmap,
            )

            getCropRect(
                bitmap,
                imageFilePath,
                targetCropTypes.toTypedArray(),
                emptyMap(), // 不传递推荐框
                faceRects,
            )
        } finally {
            synchronized(this) { activeCount-- }
        }
    }
}
