/*
 * Runs lift-and-shift detection on a media item's frame in two modes, render and content, which
 * share one pipeline in processCommonLns. doLns picks the mode. Each mode passes a cache-lookup
 * lambda and a result lambda to the pipeline. The pipeline first tries the disk cache; otherwise
 * it extracts a bitmap, asks the subclass whether the bitmap can be detected, and runs
 * liftAndShift.detect under a 1500 ms timeout. Successful results for non-video items are written
 * to lnSCacheManager under the mode's target size. Subclasses supply the size mapping, the
 * detectability check and the timeout response.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import android.util.Size
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.isVideo
import com.oplus.gallery.business_lib.model.data.base.item.mediaItemSize
import com.oplus.gallery.foundation.liftandshift.LiftAndShift
import com.oplus.gallery.foundation.liftandshift.common.ThumbImageType
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectContext
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectResult
import com.oplus.gallery.foundation.liftandshift.data.LnSDetectStatus
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isNullOrEmpty
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import kotlinx.coroutines.withTimeoutOrNull

/**
 *  提供提取抬升操作的基类
 *
 *  @param lnSCacheManager 抬升数据的缓存管理器
 *  @param liftAndShift 提供抬升库的功能接口
 */
internal abstract class LnSOperator(
    protected val lnSCacheManager: LnSCacheManager,
    protected val liftAndShift: LiftAndShift,
) {

    /**
     *  抬升操作的一些工具和常量
     */
    internal companion object {

        private const val TAG = "LnSOperator"

        /**
         *  抬升算法检测的超时时间, 单位毫秒
         */
        private const val LIFT_AND_SHIFT_ALGORITHM_DETECTED_TIMEOUT = 1500L

        /**
         *  代表无效的尺寸, 该静态尺寸可用于特殊说明不可用, 如无法操作磁盘缓存时, 则使用该变量.
         */
        val INVALID_SIZE = Size(-1, -1)

    }

    /**
     * 抬升操作的类型
     * @property RENDER 抬升渲染
     * @property CONTENT 抬升内容
     */
    enum class LnSActuatorType {
        RENDER, CONTENT;

        /**
         *  是否是抬升渲染
         */
        val isRender
            get() = this == RENDER
    }

    /**
     *  提供各类型的抬升操作
     *  @param type 抬升操作的类型
     *  @param bitmapForLnsProvider 提供抬升所需的媒体数据与帧提取器
     *  @param lnSRenderResults 抬升内容所需的渲染结果, 可以为 null
     *  @param needShowResultCallback 抬升渲染结果的回调, 用于结果展示
     *  @return 抬升操作的结果
     */
    suspend fun doLns(
        type: LnSActuatorType,
        bitmapForLnsProvider: () -> Pair<MediaItem, LnsFrameExtractor>,
        lnSRenderResults: List<LnSResultItem>? = null,
        needShowResultCallback: ((originBitmapSize: Size, baseResCacheSize: Size, startLnsTime: Long, lnSDetectResult: LnSDetectResult) -> Unit)? = null
    ): LnSDetectResult? {
        GLog.d(TAG) {
            "[doLns] type=$type needShowCallback=$needShowResultCallback lnSRenderResults=$lnSRenderResults"
        }
        // Only RENDER goes to doRenderLns. The CONTENT path ignores needShowResultCallback, and
        // the RENDER path ignores lnSRenderResults.
        return if (type == LnSActuatorType.RENDER) {
            doRenderLns(bitmapForLnsProvider, needShowResultCallback)
        } else {
            doContentLns(bitmapForLnsProvider, lnSRenderResults)
        }
    }

    /**
     *  做抬升内容操作, 若渲染与内容的缩图类型或目标尺寸相同, 则不做内容抬升操作
     *  @param bitmapForLnsProvider 提供抬升所需的媒体数据与帧提取器
     *  @param lnSResultItems 抬升内容所需的渲染结果
     *  @return 抬升内容的结果
     */
    private suspend fun doContentLns(
        bitmapForLnsProvider: () -> Pair<MediaItem, LnsFrameExtractor>,
        lnSResultItems: List<LnSResultItem>?,
    ): LnSDetectResult? {
        // The provider is called here and again inside processCommonLns, so in content mode it
        // runs twice and should give the same item both times. Only the item is used here, to
        // compare sizes.
        val (item, _) = bitmapForLnsProvider()
        var result: LnSDetectResult? = null
        // Content detection is skipped when it would repeat the render work. That happens when
        // both modes use the same thumbnail type, or when the subclass maps both types to the same
        // size for this item.
        val canDoContentLns = if (liftAndShift.renderThumbImageType == liftAndShift.contentThumbImageType) {
            GLog.d(TAG) {
                "[doContentLns] renderThumbImageType is same as contentThumbImageType"
            }
            false
        } else {
            val originSize = item.mediaItemSize
            val baseRenderSize = getTargetSizeByThumbImageType(liftAndShift.renderThumbImageType, originSize)
            val baseResCacheSize = getTargetSizeByThumbImageType(liftAndShift.contentThumbImageType, originSize)
            // Sizes compare by width and height. So two different thumbnail types that both
            // resolve to, say, 1080x1440 for this original still count as the same and skip
            // content detection.
            if (baseResCacheSize == baseRenderSize) {
                GLog.d(TAG) {
                    "[doContentLns] baseResCacheSize is same as baseRenderSize"
                }
                false
            } else {
                true
            }
        }
        // Returning null here means no bitmap is extracted and no detection runs.
        if (!canDoContentLns) {
            GLog.w(TAG) {
                "[doContentLns] canDoContentLns is false."
            }
            return null
        }
        // The cache lambda reads the content-size entry, which is its third argument. The result
        // lambda only stores what it receives, so result stays null when the pipeline ends on a
        // null bitmap or a timeout.
        processCommonLns(
            type = LnSActuatorType.CONTENT,
            bitmapForLnsProvider = bitmapForLnsProvider,
            checkResultFromCache = { mediaItem, _, baseContentSize ->
                if (mediaItem.canOperateCacheResultToDisk()) {
                    // The lookup uses both the item and baseContentSize. The check above
                    // guarantees this size differs from the render size, so it never returns the
                    // render entry.
                    val lnSResultItems = lnSCacheManager.getResultFromDiskCache(
                        mediaItem = mediaItem,
                        baseResSize = baseContentSize
                    )
                    if (lnSResultItems.isNullOrEmpty()) {
                        GLog.w(TAG) {
                            "[doContentLns] checkResultFromCache getResultFromDiskCache has no value, baseContentSize=$baseContentSize"
                        }
                        // A null detect result tells processCommonLns to fall through to a fresh
                        // detection, and the size paired with it is then unused.
                        null to baseContentSize
                    } else {
                        // Cached items are packed into a DETECT_SUCCESS result with the content
                        // size, so a cache hit has the same shape as a detection result.
                        val detectResult =
                            liftAndShift.packedResultData(
                                lnSDetectStatus = LnSDetectStatus.DETECT_SUCCESS,
                                memorySize = baseContentSize,
                                result = lnSResultItems
                            )
                        GLog.d(TAG) {
                            "[doContentLns] checkResultFromCache packedResultData has value, baseContentSize=$baseContentSize detectResult=$detectResult"
                        }
                        detectResult to baseContentSize
                    }
                } else {
                    GLog.w(TAG) {
                        "[doContentLns] checkResultFromCache has no value, canOperateCacheResultToDisk is false"
                    }
                    // Videos never read the cache. INVALID_SIZE is paired with a null result, so
                    // it never reaches the result callback.
                    null to INVALID_SIZE
                }
            },
            lnsResultCallback = { lnSDetectResult: LnSDetectResult?, originBitmapSize: Size, baseResCacheSize: Size ->
                GLog.d(TAG) {
                    "[doContentLns] resultCallback originBitmapSize=$originBitmapSize baseResCacheSize=$baseResCacheSize lnSDetectResult=$lnSDetectResult"
                }
                result = lnSDetectResult
            },
            lnSRenderResults = lnSResultItems,
        )
        return result
    }

    /**
     *  做抬升渲染操作
     *  @param bitmapForLnsProvider 提供抬升所需的媒体数据与帧提取器
     *  @param needShowResultCallback 抬升渲染结果的回调, 用于结果展示
     *  @return 抬升渲染的结果
     */
    private suspend fun doRenderLns(
        bitmapForLnsProvider: () -> Pair<MediaItem, LnsFrameExtractor>,
        needShowResultCallback: ((originBitmapSize: Size, baseResCacheSize: Size, startLnsTime: Long, lnSDetectResult: LnSDetectResult) -> Unit)?
    ): LnSDetectResult? {
        // This is taken before the cache lookup and extraction, so the start time handed to
        // needShowResultCallback covers the whole render pass, cache reads included.
        val startLnsTime = System.currentTimeMillis()
        var result: LnSDetectResult? = null
        processCommonLns(
            type = LnSActuatorType.RENDER,
            bitmapForLnsProvider = bitmapForLnsProvider,
            checkResultFromCache = { mediaItem, baseRenderSize, _ ->
                if (mediaItem.canOperateCacheResultToDisk()) {
                    // Render mode looks up the cache by baseRenderSize, the lambda's second
                    // argument.
                    val lnSResultItems = lnSCacheManager.getResultFromDiskCache(mediaItem, baseRenderSize)
                    if (lnSResultItems.isNullOrEmpty()) {
                        GLog.w(TAG) {
                            "[doRenderLns] lnSResultItems.isNullOrEmpty baseRenderSize=$baseRenderSize baseResCacheSize=$baseRenderSize"
                        }
                        null to baseRenderSize
                    } else {
                        val detectResult = liftAndShift.packedResultData(
                            lnSDetectStatus = LnSDetectStatus.DETECT_SUCCESS,
                            memorySize = baseRenderSize,
                            result = lnSResultItems,
                        )
                        GLog.d(TAG) {
                            "[doRenderLns] lnSResultItems has value baseRenderSize=$baseRenderSize detectResult=$detectResult"
                        }
                        detectResult to baseRenderSize
                    }
                } else {
                    GLog.w(TAG) {
                        "[doRenderLns] canOperateCacheResultToDisk is false"
                    }
                    null to INVALID_SIZE
                }
            },
            lnsResultCallback = { lnSDetectResult: LnSDetectResult?, originBitmapSize: Size, baseResCacheSize: Size ->
                GLog.d(TAG) {
                    "[doRenderLns] resultCallback originBitmapSize=$originBitmapSize baseResCacheSize=$baseResCacheSize lnSDetectResult=$lnSDetectResult"
                }
                if (lnSDetectResult != null) {
                    // The show callback fires for a cache hit or any completed detection, even one
                    // whose status is not a success. It is skipped when the subclass rejects the
                    // bitmap, because that path passes a null result.
                    needShowResultCallback?.invoke(
                        originBitmapSize,
                        baseResCacheSize,
                        startLnsTime,
                        lnSDetectResult
                    )
                }
                result = lnSDetectResult
            },
        )
        return result
    }

    /**
     *  提供抬升操作, 一般是抬升渲染或抬升内容的执行流程
     *  @param type 抬升操作的类型
     *  @param bitmapForLnsProvider 提供抬升所需的媒体数据与帧提取器
     *  @param checkResultFromCache 可读取缓存数据的检查回调, 参数1为需读取的媒体数据, 参数2为渲染尺寸, 参数3为抬升内容数据尺寸, 返回值的检测结果为空代表没有可用缓存数据.
     *  @param lnSRenderResults 抬升渲染数据
     *  @param lnsResultCallback 抬升结果回调
     */
    private suspend fun processCommonLns(
        type: LnSActuatorType,
        bitmapForLnsProvider: () -> Pair<MediaItem, LnsFrameExtractor>,
        checkResultFromCache: ((item: MediaItem, baseRenderSize: Size, baseResCacheSize: Size) -> Pair<LnSDetectResult?, Size>)?,
        lnSRenderResults: List<LnSResultItem>? = null,
        lnsResultCallback: (lnSDetectResult: LnSDetectResult?, baseRenderSize: Size, baseResCacheSize: Size) -> Unit,
    ) {
        // This start time only feeds the extraction cost log. Detection time is measured
        // separately from startDetectTime.
        val startLnsTime = System.currentTimeMillis()
        val (mediaItem, frameExtractor) = bitmapForLnsProvider()
        val originSize = mediaItem.mediaItemSize
        // Both sizes are computed in either mode. The cache lambda receives both, and content
        // detection looks up render results by baseRenderSize.
        val baseRenderSize = getTargetSizeByThumbImageType(liftAndShift.renderThumbImageType, originSize)
        val baseResCacheSize = getTargetSizeByThumbImageType(liftAndShift.contentThumbImageType, originSize)
        // A null lambda, or a pair without result data, falls through to extraction. A cache hit
        // needs lnSResultData to be non-null, not just the result object.
        checkResultFromCache?.invoke(mediaItem, baseRenderSize, baseResCacheSize)?.let { cacheResultPair ->
            GLog.d(TAG) {
                "[processCommonLns] type=$type checkResultFromCache cacheResultPair=$cacheResultPair"
            }
            if (cacheResultPair.first?.lnSDetectResultData?.lnSResultData != null) {
                // On a cache hit the callback gets the original size, then whatever size the
                // lambda returned: baseRenderSize for render, baseContentSize for content.
                lnsResultCallback.invoke(cacheResultPair.first, originSize, cacheResultPair.second)
                return
            }
        }
        // targetSize serves as the extraction size, as the size given on rejection and as the disk
        // cache key. This keeps cache writes in line with later lookups by the same mode.
        val targetSize = if (type.isRender) baseRenderSize else baseResCacheSize
        val bitmap = frameExtractor.extractFrame(
            lnSCacheManager = lnSCacheManager,
            originBitmapSize = originSize,
            baseResSize = targetSize,
            mediaItem = mediaItem,
        )
        // This returns without calling the result callback, so the calling mode returns null.
        if (bitmap == null) {
            GLog.e(TAG, "[processCommonLns] type=$type can't lift and shift photo because lnsBitmap is null")
            return
        }
        GLog.d(TAG) {
            "[processCommonLns] type=$type extractFrame cost time = ${System.currentTimeMillis() - startLnsTime}" +
                " bitmap.width = ${bitmap.width}  bitmap.height = ${bitmap.height}"
        }
        // When the subclass rejects the bitmap, the callback still runs, with a null result and
        // the mode's target size.
        if (!canResBeLnsDetected(mediaItem, bitmap)) {
            GLog.w(TAG) {
                "[processCommonLns] type=$type canResBeLnsDetected is false"
            }
            lnsResultCallback.invoke(null, originSize, targetSize)
            return
        }
        // Reset runs before every detection, but only after the cache and bitmap checks have
        // passed. A run that ends earlier never touches the library.
        liftAndShift.reset()
        val startDetectTime = System.currentTimeMillis()
        // withTimeoutOrNull yields null if the block does not finish within 1500 ms, and that null
        // selects the timeout branch below.
        val lnsResult = withTimeoutOrNull(LIFT_AND_SHIFT_ALGORITHM_DETECTED_TIMEOUT) {
            val lnSDetectContext = LnSDetectContext
                .builder()
                .setBitmap(bitmap)
                .setThumbImageType(if (type.isRender) liftAndShift.renderThumbImageType else liftAndShift.contentThumbImageType)
                .setRenderResults(
                    renderResults = if (type.isRender) {
                        //渲染操作, 无需渲染结果
                        null
                    } else {
                        //内容抬升操作, 使用上一级页面给出的渲染数据, 没有则从缓存中获取渲染数据
                        lnSRenderResults ?: lnSCacheManager.getResultFromDiskCache(
                            mediaItem = mediaItem,
                            baseResSize = baseRenderSize
                        )
                    }
                )
                .build()
            liftAndShift.detect(context = lnSDetectContext)
        }
        if (lnsResult != null) {
            // Only a succeeded status is cached. Failed results still go to the callback but are
            // never stored.
            if (lnsResult.lnSDetectStatus.isSucceed) {
                //detected ok
                if (mediaItem.canOperateCacheResultToDisk()) {
                    // Nothing is written for a video, or when the result has no lnSResultData.
                    lnsResult.lnSDetectResultData?.lnSResultData?.let {
                        lnSCacheManager.asyncCacheResultToDisk(
                            mediaItem,
                            baseResSize = targetSize,
                            resultData = it
                        )
                    }
                }
            }
            GLog.d(TAG) {
                "[processCommonLns] type=$type detect cost time = ${System.currentTimeMillis() - startDetectTime}" +
                    " lnsResult = $lnsResult"
            }
            // The callback receives the original size and the mode's target size, and it runs
            // before the extracted bitmap is recycled.
            lnsResultCallback.invoke(lnsResult, originSize, targetSize)
            BitmapUtils.recycleSilently(bitmap)
        } else {
            // On timeout no result callback runs, so the calling mode returns null and the
            // subclass decides how to respond.
            responseLnsAlgorithmTimeout()
            GLog.w(TAG, "[processCommonLns] liftAndShift detect timeout")
        }
    }

    //视频不读写抬升结果的磁盘缓存
    private fun MediaItem.canOperateCacheResultToDisk(): Boolean = !isVideo

    //图片尺寸进行根据抬升库目标尺寸进行运算
    abstract fun getTargetSizeByThumbImageType(type: ThumbImageType, size: Size): Size

    //抬升算法超时的响应
    abstract fun responseLnsAlgorithmTimeout()

    //判断资源文件转换的位图是否可用于抬升检测
    abstract fun canResBeLnsDetected(mediaItem: MediaItem, bitmap: Bitmap): Boolean

}
