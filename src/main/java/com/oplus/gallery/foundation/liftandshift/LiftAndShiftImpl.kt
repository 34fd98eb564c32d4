/*
 * Finds subject cutouts in a photo with one of two matting backends and turns them into items that
 * a tap can be tested against. isSupportRealMeLns picks the backend: an ImageMattingDetector when
 * both the build flag and the system feature hold, otherwise an AIUnit MattingClient. init must
 * create that backend before detect can succeed. detect then runs it, converts each usable result
 * into an LnSResultItem, records the status and wraps the items with packedResultData, whose data
 * object maps a normalized tap to the first subject with an opaque pixel under it. One Mutex
 * serializes init, detect, reset and recycle over the shared status and backend fields, and the
 * callback is held only weakly.
 */
package com.oplus.gallery.foundation.liftandshift

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.RectF
import android.util.Size
import com.oplus.aiunit.core.AIUnit
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.vision.client.MattingClient
import com.oplus.aiunit.vision.result.picture.ContourPoint as AiUnitContourPoint
import com.oplus.aiunit.vision.result.picture.ContourPointList as AiUnitContourPointList
import com.oplus.aiunit.vision.result.picture.ImageShape as AiUnitImageShape
import com.oplus.aiunit.vision.result.picture.MattingBoxInfo as AiUnitMattingBoxInfo
import com.oplus.aiunit.vision.result.picture.MattingResult as AiUnitMattingResult
import com.oplus.gallery.foundation.liftandshift.common.ILnS
import com.oplus.gallery.foundation.liftandshift.common.ILnSCallBack
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectContext
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectResult
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectResultData
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectStatus
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem
import com.oplus.gallery.foundation.liftandshift.data.LnsTapLocation
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.meowaigc.ContourPoint
import com.oplus.meowaigc.ContourPointList
import com.oplus.meowaigc.ImageMattingDetector
import com.oplus.meowaigc.ImageShape
import com.oplus.meowaigc.MattingBoxInfo
import com.oplus.meowaigc.MattingResult
import java.lang.ref.WeakReference
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LiftAndShiftImpl(lnSCallBack: ILnSCallBack) : ILnS {
    /**
     * The reference is weak, so this object does not keep the callback alive. Once the callback is
     * collected, or recycle() clears it, launchLnsResultPage only logs a warning.
     */
    private val callbackRef = WeakReference(lnSCallBack)
    /**
     * Serializes init, detect, reset and recycle over detectStatus and both backend fields.
     * supportLnS, launchLnsResultPage and packedResultData run without it.
     */
    private val mutex = Mutex()
    /**
     * Stays DETECT_FAILED until init sets DETECT_RESET. detect sets DETECTING while a backend runs
     * and leaves DETECT_SUCCESS or DETECT_FAILED when it finishes normally.
     */
    private var detectStatus = LnSDetectStatus.DETECT_FAILED
    /**
     * AIUnit backend, created by init and used only while isSupportRealMeLns() returns false.
     */
    private var mattingClient: MattingClient? = null
    /**
     * Backend created by init through ImageMattingDetector.create and used only while
     * isSupportRealMeLns() returns true.
     */
    private var mattingDetector: ImageMattingDetector? = null

    /**
     * Returns the detector's results for inputBitmap, or null when the detector is null or its
     * process call returns null.
     */
    private fun detectMattingResults(
        lnsDetectContext: LnSDetectContext,
        realmeMattingClient: ImageMattingDetector?,
        inputBitmap: Bitmap,
    ): List<MattingResult>? {
        // When the thumbnail type equals renderThumbImageType, the detector runs straight on the
        // whole input bitmap.
        return if (lnsDetectContext.thumbImageType == renderThumbImageType) {
            realmeMattingClient?.process(inputBitmap)
        } else {
            lnsDetectContext.renderResults?.let { realmeResultRenders ->
                val realmeResult = ArrayList<MattingResult>()
                realmeResultRenders.forEach { realmeResultRender ->
                    val thumbBitmap = realmeResultRender.bitmap
                    val itemRectF = realmeResultRender.itemRectF
                    val pointList = ArrayList<ContourPoint>()
                    realmeResultRender.contourPointList.forEach {
                        pointList.add(ContourPoint(it.x, it.y))
                    }
                    realmeResult.add(
                        MattingResult(
                            thumbBitmap,
                            MattingBoxInfo(
                                itemRectF.left,
                                itemRectF.top,
                                itemRectF.width().toInt(),
                                itemRectF.height().toInt()
                            ),
                            ContourPointList(pointList),
                            ImageShape(
                                realmeResultRender.thumbImageSize.width,
                                realmeResultRender.thumbImageSize.height
                            )
                        )
                    )
                }

                return@let realmeMattingClient?.process(inputBitmap)
            } ?: run {
                // There are no earlier render results, so this branch warns and falls back to a
                // full run on inputBitmap.
                GLog.w(TAG) {
                    "[getProcessedRealmeResult] we cannot fastly get the mapped content result since renderResults is null."
                }
                realmeMattingClient?.process(inputBitmap)
            }
        }
    }

    /**
     * AIUnit counterpart of detectMattingResults. Here the existing render results are passed to
     * the client together with the bitmap instead of running from scratch.
     */
    private fun clientMattingResults(
        lnsDetectContext: LnSDetectContext,
        realmeMattingClient: MattingClient,
        inputBitmap: Bitmap,
    ): List<AiUnitMattingResult>? {
        // A matching thumbnail type runs the client on the input bitmap alone.
        return if (lnsDetectContext.thumbImageType == renderThumbImageType) {
            realmeMattingClient.process(inputBitmap)
        } else {
            // Each render is rebuilt as an AIUnit result from its bitmap, a box taken from
            // itemRectF, its contour points and its thumbnail size.
            lnsDetectContext.renderResults?.let { renderResults ->
                val realmeResult = ArrayList<AiUnitMattingResult>()
                renderResults.forEach { realmeResultRender ->
                    val thumbBitmap = realmeResultRender.bitmap
                    val itemRectF = realmeResultRender.itemRectF
                    val pointList = ArrayList<AiUnitContourPoint>()
                    realmeResultRender.contourPointList.forEach {
                        pointList.add(AiUnitContourPoint(it.x, it.y))
                    }
                    // The box keeps the float left and top but truncates width and height. For
                    // example, itemRectF (10.5, 20, 110.9, 70) gives x=10.5, y=20, w=100 (from
                    // 100.4) and h=50.
                    realmeResult.add(
                        AiUnitMattingResult(
                            thumbBitmap,
                            AiUnitMattingBoxInfo(
                                itemRectF.left,
                                itemRectF.top,
                                itemRectF.width().toInt(),
                                itemRectF.height().toInt()
                            ),
                            AiUnitContourPointList(pointList),
                            AiUnitImageShape(
                                realmeResultRender.thumbImageSize.width,
                                realmeResultRender.thumbImageSize.height
                            )
                        )
                    )
                }

                // Both the rebuilt list and the bitmap go to process(), so the client receives the
                // earlier renders alongside the image.
                return@let realmeMattingClient.process(realmeResult, inputBitmap)
            } ?: run {
                GLog.w(TAG) {
                    "[getProcessedResult] we cannot fastly get the mapped content result since renderResults is null."
                }
                // Without render results, the client runs on the bitmap alone, just as in the
                // direct branch.
                realmeMattingClient.process(inputBitmap)
            }
        }
    }

    /**
     * Runs one detection under the mutex. It rejects a call while the status is DETECTING, checks
     * the input bitmap, runs the backend for the current edition, drops unusable results and
     * converts the rest. Every failure sets DETECT_FAILED and returns a status-only result from
     * packedResultData; success packs the input size with the items.
     */
    override suspend fun detect(lnsDetectContext: LnSDetectContext): LnSDetectResult {
        // Converts a detector result into an item. It returns null when the box, first shape or
        // bitmap is missing, and detect then simply skips that result.
        fun toRealmeResultItem(mattingResult: MattingResult): LnSResultItem? {
            val rectF = mattingResult.boxInfo?.let { boxInfo ->
                val boxWidth = boxInfo.w
                val boxHeight = boxInfo.h
                // The box becomes an origin plus a size. For example, x=10, y=20, w=100, h=50
                // gives RectF(10, 20, 110, 70), which the tap test later reads in input-bitmap
                // pixels.
                RectF(boxInfo.x, boxInfo.y, boxInfo.x + boxWidth, boxInfo.y + boxHeight)
            } ?: run {
                return null
            }

            // The first shape becomes the item's image size; a missing shape drops the result with
            // an error log.
            val imageBitmapShape = mattingResult.firstShape?.let {
                return@let Size(it.width, it.height)
            } ?: run {
                GLog.e(TAG, "[parseLnSRealmeResultToLnsItem], realme first shape is invalid!")
                return null
            }

            val lnsPointList = ArrayList<Point>()
            // A missing contour list still yields an item, just with an empty point list.
            mattingResult.contourPointList?.contourPointList?.let { list ->
                list.forEach {
                    lnsPointList.add(Point(it.x, it.y))
                }
            }

            GLog.d(TAG, "[parseLnSResultToLnsItem], item point size = ${lnsPointList.size}")

            // The bitmap is checked last. detect has already filtered out null or recycled
            // bitmaps, so this null branch only guards the conversion itself.
            mattingResult.bitmap?.let {
                return LnSResultItem(it, rectF, lnsPointList, imageBitmapShape)
            } ?: run {
                return null
            }
        }

        // Same conversion for AIUnit results. boxInfo is read without a null check here, so only a
        // missing first shape or bitmap makes it return null.
        fun toResultItem(mattingResult: AiUnitMattingResult): LnSResultItem? {
            val rectF = mattingResult.boxInfo.let {
                val boxWidth = it.w
                val boxHeight = it.h
                RectF(it.x, it.y, it.x + boxWidth, it.y + boxHeight)
            }

            val imageBitmapShape = mattingResult.firstShape?.let {
                return@let Size(it.width, it.height)
            } ?: run {
                GLog.e(TAG, "[parseLnSResultToLnsItem], first shape is invalid!")
                return null
            }

            val lnsPointList = ArrayList<Point>()
            mattingResult.contourPointList?.contourPointList?.let { list ->
                list.forEach {
                    lnsPointList.add(Point(it.x, it.y))
                }
            }

            GLog.d(TAG, "[parseLnSResultToLnsItem], item point size = ${lnsPointList.size}")

            mattingResult.bitmap?.let {
                return LnSResultItem(it, rectF, lnsPointList, imageBitmapShape)
            }
            return null
        }

        mutex.withLock {
            // A DETECTING status found under the lock returns DETECTING without running anything.
            // reset() and init() both set the status back to DETECT_RESET.
            if (detectStatus == LnSDetectStatus.DETECTING) {
                return packedResultData(LnSDetectStatus.DETECTING)
            }

            // A null or recycled input bitmap fails at once, before any backend runs or the status
            // becomes DETECTING.
            val inputBitmap = lnsDetectContext.bitmap?.takeIf { !it.isRecycled } ?: run {
                GLog.w(TAG) {
                    "[detect] input bitmap is null or recycled, detect photo fail!"
                }
                detectStatus = LnSDetectStatus.DETECT_FAILED
                return packedResultData(detectStatus)
            }

            val resultItems = ArrayList<LnSResultItem>()
            // The backend is chosen again on every call. If it differs from the one init created,
            // the needed field is null and detect fails.
            if (isSupportRealMeLns()) {
                mattingDetector?.let {
                    val startTime = System.currentTimeMillis()
                    // DETECTING is set before the backend runs. The catch restores DETECT_FAILED
                    // before rethrowing, so a thrown backend error does not leave the status stuck
                    // at DETECTING.
                    detectStatus = LnSDetectStatus.DETECTING
                    val mattingResults = try {
                        detectMattingResults(lnsDetectContext, it, inputBitmap)
                    } catch (e: Exception) {
                        detectStatus = LnSDetectStatus.DETECT_FAILED
                        throw e
                    }
                    GLog.d(TAG) {
                        "[detect] imageMattingClient.process cost time ${System.currentTimeMillis() - startTime}" +
                            ", inputBitmap.size=[${inputBitmap.width}, ${inputBitmap.height}]"
                    }

                    // A null list and an empty list both fail the detection; only a non-empty list
                    // goes on to conversion.
                    mattingResults?.let { realmeResults ->
                        if (realmeResults.isEmpty()) {
                            GLog.w(TAG) {
                                "[detect] result is empty, current photo has no subject!"
                            }
                            detectStatus = LnSDetectStatus.DETECT_FAILED
                            return packedResultData(detectStatus)
                        } else {
                            // Results with a null or recycled bitmap are dropped with a warning,
                            // and any that convert to null are skipped. resultItems can therefore
                            // end up empty while detect still reports success.
                            realmeResults.filter {
                                val resultBitmap = it.bitmap
                                val isBitmapNullOrRecycled = resultBitmap == null || resultBitmap.isRecycled
                                if (isBitmapNullOrRecycled) {
                                    GLog.w(TAG) {
                                        "[detect] bitmap is recycled, boxInfo=${it.boxInfo}"
                                    }
                                }
                                !isBitmapNullOrRecycled
                            }.forEach {
                                toRealmeResultItem(it)?.let { resultItem ->
                                    resultItems.add(resultItem)
                                }
                            }
                        }
                    } ?: run {
                        GLog.w(TAG) {
                            "[detect] result is null, detect photo fail!"
                        }
                        detectStatus = LnSDetectStatus.DETECT_FAILED
                        return packedResultData(detectStatus)
                    }
                } ?: run {
                    GLog.w(TAG) {
                        "[detect] imageMattingClient is null, detect photo fail!"
                    }
                    detectStatus = LnSDetectStatus.DETECT_FAILED
                    return packedResultData(detectStatus)
                }
            } else {
                // The AIUnit branch mirrors the detector branch step for step, including the
                // status changes and the rethrow on error.
                mattingClient?.let {
                    val startTime = System.currentTimeMillis()
                    detectStatus = LnSDetectStatus.DETECTING
                    val mattingResults = try {
                        clientMattingResults(lnsDetectContext, it, inputBitmap)
                    } catch (e: Exception) {
                        detectStatus = LnSDetectStatus.DETECT_FAILED
                        throw e
                    }
                    GLog.d(TAG) {
                        "[detect] matting.process cost time ${System.currentTimeMillis() - startTime}" +
                            ", inputBitmap.size=[${inputBitmap.width}, ${inputBitmap.height}]"
                    }

                    mattingResults?.let { results ->
                        if (results.isEmpty()) {
                            GLog.w(TAG) {
                                "[detect] result is empty, current photo has no subject!"
                            }
                            detectStatus = LnSDetectStatus.DETECT_FAILED
                            return packedResultData(detectStatus)
                        } else {
                            results.filter {
                                val resultBitmap = it.bitmap
                                val isBitmapNullOrRecycled = resultBitmap == null || resultBitmap.isRecycled
                                if (isBitmapNullOrRecycled) {
                                    GLog.w(TAG) {
                                        "[detect] bitmap is recycled, boxInfo=${it.boxInfo}"
                                    }
                                }
                                !isBitmapNullOrRecycled
                            }.forEach {
                                toResultItem(it)?.let { resultItem ->
                                    resultItems.add(resultItem)
                                }
                            }
                        }
                    } ?: run {
                        GLog.w(TAG) {
                            "[detect] result is null, detect photo fail!"
                        }
                        detectStatus = LnSDetectStatus.DETECT_FAILED
                        return packedResultData(detectStatus)
                    }
                } ?: run {
                    GLog.w(TAG) {
                        "[detect] mattingClient is null, detect photo fail!"
                    }
                    detectStatus = LnSDetectStatus.DETECT_FAILED
                    return packedResultData(detectStatus)
                }
            }

            // Reached only after a non-empty result list. The input bitmap's size is packed so
            // that normalized taps can be mapped into its pixels.
            detectStatus = LnSDetectStatus.DETECT_SUCCESS
            val bitmapSize = Size(inputBitmap.width, inputBitmap.height)
            return packedResultData(detectStatus, bitmapSize, resultItems)
        }
    }

    /**
     * Creates, under the mutex, the backend that isSupportRealMeLns selects. It returns false
     * without changes if that backend already exists; otherwise it returns true only when creation
     * produced a non-null instance.
     */
    override suspend fun init(context: Context): Boolean {
        mutex.withLock {
            val createStartTime = System.currentTimeMillis()
            if (isSupportRealMeLns()) {
                mattingDetector?.let {
                    GLog.w(TAG) {
                        "[init] realme already init imageMattingClient client."
                    }
                    return false
                }
            } else {
                mattingClient?.let {
                    GLog.w(TAG) {
                        "[init] already init matting client."
                    }
                    return false
                }
            }

            // AILog is initialised before the backend is created, with debug output following
            // GProperty.DEBUG.
            AILog.init(context, GProperty.DEBUG)

            if (isSupportRealMeLns()) {
                mattingDetector = ImageMattingDetector.create(context)
            } else {
                mattingClient = MattingClient(context)
            }

            // The status is reset whether or not creation succeeded. detect still fails while the
            // backend field stays null.
            detectStatus = LnSDetectStatus.DETECT_RESET
            val createTime = System.currentTimeMillis() - createStartTime
            if (isSupportRealMeLns()) {
                GLog.d(TAG) {
                    "[init] create imageMattingClient cost time = $createTime imageMattingClient = $mattingDetector"
                }
                mattingDetector?.let {
                    return true
                } ?: run {
                    GLog.w(TAG) {
                        "[init] realme init imageMattingClient client error! mattingClient is null"
                    }
                    return false
                }
            } else {
                GLog.d(TAG) {
                    "[init] create MattingClient cost time = $createTime mattingClient = $mattingClient"
                }
                mattingClient?.let {
                    return true
                } ?: run {
                    GLog.w(TAG) {
                        "[init] init matting client error! mattingClient is null"
                    }
                    return false
                }
            }
        }
    }

    /**
     * Forwards to the callback only while the weak reference still holds it.
     */
    override fun launchLnsResultPage(launchParams: LaunchParams) {
        callbackRef.get()?.launchLnsResultPage(launchParams) ?: run {
            GLog.w(TAG) {
                "[launchLnsResultPage] activityRef.get() is null"
            }
        }
    }

    /**
     * Wraps the status with optional items. The data object is built only when list is non-null,
     * and both of its tap queries also need size to return a subject.
     */
    override fun packedResultData(
        lnSDetectStatus: LnSDetectStatus,
        size: Size?,
        list: List<LnSResultItem>?
    ): LnSDetectResult {
        return LnSDetectResult(
            lnSDetectStatus = lnSDetectStatus,
            lnSDetectResultData = if (list != null) {
                // The anonymous object captures size and list, so later tap queries read the
                // values from this call.
                object : LnSDetectResultData(list) {
                    override fun getSubjectInTapLocation(lnsTapLocation: LnsTapLocation): LnSResultItem? {
                        size?.let {
                            // A normalized tap scales to input-bitmap pixels. For example, size
                            // 4000x3000 with a tap at (0.5, 0.25) gives (2000, 750).
                            val posXInBitmap = lnsTapLocation.normalizedXCoordinate * it.width
                            val posYInBitmap = lnsTapLocation.normalizedYCoordinate * it.height
                            // Items are tested in list order and the first hit wins, so where
                            // subjects overlap the earlier item is returned.
                            val targetInTapList = list.firstOrNull { result ->
                                val rect = result.itemRectF
                                val thumbBitmap = result.bitmap
                                // RectF.contains excludes the right and bottom edges and is false
                                // for an empty rect, so such taps skip to the next item.
                                val inBitmap = rect.contains(posXInBitmap, posYInBitmap)
                                if (!inBitmap) {
                                    return@firstOrNull false
                                }
                                // The tap is shifted into the item bitmap's frame. With rect left
                                // 1500 and top 500, the point (2000, 750) becomes (500, 250).
                                // getPixel throws for coordinates outside the item bitmap, so that
                                // bitmap must cover its rect's width and height.
                                val posXInThumbBitmap = posXInBitmap - rect.left
                                val posYInThumbBitmap = posYInBitmap - rect.top
                                // only a non-transparent pixel of the subject counts as a hit
                                Color.alpha(thumbBitmap.getPixel(posXInThumbBitmap.toInt(), posYInThumbBitmap.toInt())) > 0
                            }
                            return targetInTapList
                        } ?: run {
                            GLog.w(TAG) {
                                "[getSubjectInTapLocation] bitmapSize is null"
                            }
                            return null
                        }
                    }

                    /**
                     * True exactly when getSubjectInTapLocation finds an item, so the same size
                     * and bitmap conditions apply.
                     */
                    override fun isSubjectInTapLocation(lnsTapLocation: LnsTapLocation): Boolean {
                        val item = getSubjectInTapLocation(lnsTapLocation)
                        return item != null
                    }
                }
            } else {
                null
            }
        )
    }

    /**
     * Under the mutex, clears the callback, stops the AIUnit client and closes the detector. Each
     * call is skipped for a backend that was never created.
     */
    override suspend fun recycle() {
        mutex.withLock {
            callbackRef.clear()
            mattingClient?.stop()
            mattingDetector?.close()
            GLog.d(TAG, "[recycle] has been recycled LnS resource.")
        }
    }

    /**
     * Only the status changes; any created backend is kept for the next detect.
     */
    override suspend fun reset() {
        mutex.withLock {
            detectStatus = LnSDetectStatus.DETECT_RESET
        }
    }

    /**
     * On the edition path both checks are forced true. Otherwise the device must pass AIUnit's
     * device check and support the "image_matting" unit. The AIUnit checks run first on every
     * call, because isSupportRealMeLns is on the right of each ||.
     */
    override suspend fun supportLnS(context: Context): Boolean {
        val isDevicesSupportAi = AIUnit.isDeviceSupported(context.applicationContext) || isSupportRealMeLns()
        val isSupportMatting = AIUnit.isUnitSupported(
            context.applicationContext,
            "image_matting"
        ) || isSupportRealMeLns()
        GLog.d(TAG) {
            "[supportLnS] isDevicesSupportAi = $isDevicesSupportAi, isSupportMatting = $isSupportMatting"
        }
        return isDevicesSupportAi && isSupportMatting
    }

    /**
     * Both the build flag and the system feature must hold. The feature is read through the global
     * ContextGetter.context on every call, not through a passed-in context.
     */
    fun isSupportRealMeLns(): Boolean {
        return BuildConfig.isRealmeEdition && ContextGetter.context.packageManager
            .hasSystemFeature("com.coloros.gallery3d.feature_lns")
    }

    companion object {
        private const val TAG = "LiftAndShiftImpl"
    }
}
