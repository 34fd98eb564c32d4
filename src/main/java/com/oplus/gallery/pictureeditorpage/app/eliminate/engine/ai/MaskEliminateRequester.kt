/*
 * Runs one mask-based elimination request. execute runs the subclass's recognizeLayer on the
 * elimination work dispatcher. It then starts the completion client in a separate async block
 * while it fills in missing layer bounds and computes how long the pre-complete effect should
 * show. Completion callbacks flow through handleCompleteResult, which uses completeStage to accept
 * a stage-1 result as final only after a stage-0 result, unless only pre-completion was requested.
 * Every outcome reaches the listener through sendState on the main thread, and errors end the
 * request through cancelOnUi.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Range
import com.oplus.aiunit.eraser.data.InpaintingResult
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai.EliminateHelper
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackHelper
import com.oplus.gallery.photoeditor.track.EditExceptionType
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateErrorCodeProcessor
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateRequesterParams
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateStatus
import com.oplus.gallery.pictureeditorpage.frame.processor.IEditorGLScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

/**
 * Subclasses supply recognizeLayer. Everything else in the request flow is shared here and relies
 * on the scope, bitmap and segmentation result of EliminateScopeRequester.
 */
abstract class MaskEliminateRequester constructor(
    val clientManager: EliminateClientManager,
    glScope: IEditorGLScope,
    requesterParams: EliminateRequesterParams,
    eliminateListener: EliminateListener,
    val textMask: Bitmap?
) : EliminateScopeRequester(glScope, requesterParams, eliminateListener) {
    companion object {
        /**
         * Lower and upper bounds for the duration returned by calculatePreCompleteEffectDuration.
         */
        private const val MIN_EFFECT_SHOWING_TIME = 2500L
        private const val MAX_EFFECT_SHOWING_TIME = 6000L
    }

    /**
     * Holds the stage of the last result that handleCompleteResult handled, and -1 before any.
     * execute resets it so a new run does not inherit a stage 0 from an earlier run.
     */
    private var completeStage = -1

    var updateMask: Bitmap? = null

    // 根据图层在横向上的有效长度计算预补白效果时长
    private fun calculatePreCompleteEffectDuration(layerRecognizeResult: LayerRecognizeResult): Int {
        // The first element of this size is used as the full horizontal length that the covered
        // layer length is compared against.
        val bitmapSize = EliminateHelper.getBitmapSize(
            layerRecognizeResult.completeMask.width, layerRecognizeResult.completeMask.height)
        var duration = MAX_EFFECT_SHOWING_TIME.toInt()
        var realLayerLength = 0
        val layerInfoList = layerRecognizeResult.layerInfoList
        val rectList = ArrayList<RectF>()
        for (layer in layerInfoList) {
            layer.maskRect?.let { rectList.add(it) }
        }
        val rangeList = rectList.map {
            Range.create(it.left.toInt(), it.right.toInt())
        }.sortedBy { it.lower }
        // 按左边界排序后累加各区间的并集长度，重叠部分只计一次
        var maxEnd = 0
        rangeList.forEach { range ->
            realLayerLength += max(range.upper - max(range.lower, maxEnd), 0)
            maxEnd = max(maxEnd, range.upper)
        }
        GLog.d(tag, "[getLayerValidLength] length:$realLayerLength")
        // With no layer rects, or only zero-width ones, the duration stays at the maximum.
        if (realLayerLength <= 0) {
            GLog.e(tag, "[calculatePreCompleteEffectDuration] realLayerLength less than 0")
        } else {
            // The minimum is scaled by total width over covered length, so narrower layers get a
            // longer effect. Example: width 1000 and length 800 give 3125, while length 200 gives
            // 12500, which the clamp limits to the 6000 maximum.
            duration = MathUtil.clamp(MIN_EFFECT_SHOWING_TIME.toInt(), (
                    MIN_EFFECT_SHOWING_TIME.toFloat() * bitmapSize.first / realLayerLength).toInt(),
                MAX_EFFECT_SHOWING_TIME.toInt())
            GLog.d(tag, "[calculatePreCompleteEffectDuration]" +
                    " total:${bitmapSize.first}, realLayerLength:$realLayerLength, duration:$duration")
        }
        return duration
    }

    private fun completeLayers(layerRecognizeResult: LayerRecognizeResult) {
        // The completion client calls back asynchronously. Both callbacks check isActive so that
        // results arriving after this requester's scope is cancelled are only logged.
        clientManager.completeClient.complete(bitmap,
            panoramicSegmentResult?.mask, layerRecognizeResult.completeMask, layerRecognizeResult.personMask,
            panoramicSegmentResult?.maskMetaData?.labels,
            layerRecognizeResult.isOnlyPreComplete, layerRecognizeResult.isCompleteResultExpand,
            object : CompleteListener {
                override fun onComplete(stage: Int, result: InpaintingResult?) {
                    if (isActive) {
                        handleCompleteResult(stage, result, layerRecognizeResult)
                    } else {
                        GLog.d(tag, "[onComplete] request is inactive, so return")
                    }
                }

                override fun onProgress(progress: Int) {
                    if (isActive) {
                        sendState(EliminateState.COMPLETING_PROGRESS,
                            progress = progress, isOnlyPreComplete = layerRecognizeResult.isOnlyPreComplete)
                    } else {
                        GLog.d(tag, "[onProgress] request is inactive, so return")
                    }
                }
            })
    }

    // stage 为 0 时是预补白结果，为 1 时是最终结果
    private fun handleCompleteResult(
        stage: Int,
        result: InpaintingResult?,
        layerRecognizeResult: LayerRecognizeResult
    ) {
        // A content-sensitive result ends the request with a content error whatever the stage, and
        // completeStage is then not updated.
        if (result != null && result.isContentSensitive()) {
            sendState(EliminateState.ERROR_CONTENT_NOT_SUPPORT)
            cancelOnUi()
        } else {
            val eliminateBitmap = result?.img

            // A missing image is treated as an error, and sendErrorResult picks the state from the
            // result's codes.
            if (eliminateBitmap == null) {
                sendErrorResult(result)
            } else if (stage == 1 &&
                layerRecognizeResult.isOnlyPreComplete) {
                // When only pre-completion was requested, the single stage-1 result is sent twice.
                // First it goes out as per-layer crops, then as the final image flagged
                // isOnlyPreComplete, after which the request ends.
                sendState(EliminateState.PRE_COMPLETE_RESULT,
                    layerInfoList = getPreCompleteLayerInfos(layerRecognizeResult, eliminateBitmap))

                sendState(EliminateState.FINAL_RESULT,
                    result = eliminateBitmap,
                    isOnlyPreComplete = true,
                    textMask = layerRecognizeResult.textMask,
                    eliminatedLayers = layerRecognizeResult.layerInfoList.map { it.id }.toList())
                cancelOnUi()
            } else if (stage == 0) {
                // The stage-0 result is sent as layer crops plus the full image, and the request
                // stays active while it waits for stage 1.
                sendState(EliminateState.PRE_COMPLETE_RESULT,
                    layerInfoList = getPreCompleteLayerInfos(layerRecognizeResult, eliminateBitmap),
                    result = eliminateBitmap)
            } else if (stage == 1 &&
                completeStage == 0) {
                // A stage-1 result is only accepted as final when the previous stage handled was
                // 0.
                sendState(EliminateState.FINAL_RESULT,
                    result = eliminateBitmap,
                    textMask = layerRecognizeResult.textMask,
                    eliminatedLayers = layerRecognizeResult.layerInfoList.map { it.id }.toList())
                cancelOnUi()
            } else {
                // Any other order, such as a stage 1 with no earlier stage 0 or an unknown stage,
                // ends the request with an error.
                sendErrorResult(result)
            }
            // Recorded even after an error branch, so a later stage-1 result is judged against
            // this stage.
            completeStage = stage
        }
    }

    /**
     * Only layers whose rect is missing or empty get their bounds from extractSelectedLayer. The
     * loop returns false at the first extraction failure and leaves the remaining layers
     * unchanged.
     */
    private fun updateLayerInfo(layerRecognizeResult: LayerRecognizeResult): Boolean {
        layerRecognizeResult.layerInfoList.forEach {
            val maskRect = it.maskRect
            if (maskRect == null || maskRect.isEmpty) {
                val extractLayer =
                    EffectParamsHelper(clientManager).extractSelectedLayer(bitmap,
                        layerRecognizeResult.completeMask,
                        layerRecognizeResult.isCompleteResultExpand)
                if (extractLayer != null) {
                    it.updateLnsInfoFrom(extractLayer)
                } else {
                    GLog.e(tag, "[updateLayerInfo] extractSelectLayer error")
                    return false
                }
            }
        }
        return true
    }

    fun sendState(
        state: EliminateState,
        layerInfoList: List<LayerInfo> = emptyList(),
        result: Bitmap? = null,
        progress: Int = 0,
        isOnlyPreComplete: Boolean = false,
        textMask: Bitmap? = null,
        eliminatedLayers: List<Int> = emptyList(),
        preCompleteEffectDuration: Int = 0
    ) {
        // Each status carries this requester, so the listener can tell which request it came from.
        val function = {
            eliminateListener.onStateChange(
                EliminateStatus(
                    state,
                    this,
                    result,
                    layerInfoList,
                    progress,
                    isOnlyPreComplete,
                    textMask,
                    eliminatedLayers,
                    preCompleteEffectDuration
                )
            )
        }

        // Called from the main thread, the listener is invoked at once. From any other thread,
        // delivery is posted to the UI dispatcher inside this requester's scope.
        if (ThreadUtils.isMainThread()) {
            function()
        } else {
            launch(Dispatchers.UI) {
                function()
            }
        }
    }

    /**
     * This calls super.cancel, not this class's cancel. So ending a request this way neither stops
     * the completion client nor sends a CANCELED state.
     */
    fun cancelOnUi() {
        launch(Dispatchers.UI) {
            super.cancel()
        }
    }

    /**
     * The given image is scaled to the size derived from the source bitmap, then cropped to each
     * layer's rect rounded outward. Layers without a rect are dropped from the list.
     */
    fun getPreCompleteLayerInfos(layerRecognizeResult: LayerRecognizeResult, bitmap: Bitmap):
            List<LayerInfo> {
        val imageSize = EliminateHelper.getBitmapSize(
            this.bitmap.width, this.bitmap.height)
        return layerRecognizeResult.layerInfoList.mapNotNull {
            val maskRect = it.maskRect
            if (maskRect != null) {
                val cropRect = Rect()
                maskRect.roundOut(cropRect)
                val scaleBitmap = Bitmap.createScaledBitmap(bitmap, imageSize.first, imageSize.second, true)
                val layerBitmap = BitmapUtils.cropBitmap(scaleBitmap, cropRect)
                LayerInfo(it.id, layerBitmap)
            } else {
                GLog.w(tag, "[getPreCompleteLayerInfo] maskRect is null")
                null
            }
        }.toList()
    }

    /**
     * Returning null makes execute send CANCELED. A result flagged isRefuseEliminate makes it send
     * the incomplete-person refusal.
     */
    abstract fun recognizeLayer(): LayerRecognizeResult?

    fun sendErrorResult(result: InpaintingResult?) {
        // A null result, or codes that convertErrorCode cannot map, both become ERROR_PROCESS.
        val state = if (result == null) {
            EliminateState.ERROR_PROCESS
        } else {
            EliminateErrorCodeProcessor.convertErrorCode(result.code, result.specificCode)
                ?: EliminateState.ERROR_PROCESS
        }

        sendState(state)

        cancelOnUi()
        // 上报代码, 云端返回远程错误码优先级高于aiunit异常
        if (result != null) {
            // Only one event is tracked. A positive specificCode is reported as a cloud exception;
            // otherwise a positive code is reported as an AI unit exception.
            if (result.specificCode > 0) {
                EliminateTrackHelper.trackEliminateErrorEvent(
                    EditExceptionType.CLOUD_EXCEPTION.ordinal, result.specificCode, result.msg)
            } else if (result.code > 0) {
                EliminateTrackHelper.trackEliminateErrorEvent(
                    EditExceptionType.AIUNIT_EXCEPTION.ordinal, result.code, result.msg)
            }
        }
    }

    /**
     * Stops the completion client before CANCELED is sent, so no completion callback is expected
     * for this run after the state goes out.
     */
    override fun cancel() {
        super.cancel()
        cancelComplete()
        sendState(EliminateState.CANCELED)
    }

    fun cancelComplete() {
        clientManager.completeClient.stopCurrent()
    }

    fun createMask(): Bitmap {
        // Uses the segmentation mask size when one exists and the 512-based default otherwise. It
        // tries the bitmap pool first and creates a new ARGB_8888 bitmap if the pool returns null.
        val maskSize = panoramicSegmentResult?.mask?.let { Pair(it.width, it.height) } ?: defaultMaskSize

        val bitmap: Bitmap = maskSize.let { (maskWidth, maskHeight) ->
            BitmapPools.getBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888)
        }

        return bitmap
    }

    override fun execute() {
        GLog.d(tag, "[execute]")
        completeStage = -1
        // Recognition, layer updates and the duration calculation all run on the elimination work
        // dispatcher, away from the caller's thread.
        launch(Dispatchers.ELIMINATE_WORK) {
            val start = System.currentTimeMillis()
            val layerRecognizeResult = recognizeLayer()
            if (layerRecognizeResult == null) {
                GLog.d(tag, "[execute] nothing is recognized")
                sendState(EliminateState.CANCELED)
                return@launch
            }

            if (layerRecognizeResult.isRefuseEliminate) {
                // 用户只选择了不完整的人像，拒绝擦除
                sendState(EliminateState.REFUSE_ELIMINATE_SELECT_INCOMPLETE_PERSON)
                return@launch
            }

            sendState(EliminateState.LAYER_RECOGNIZE_START)
            // Completion starts without being awaited. Its results can therefore reach the
            // listener before or after LAYER_RECOGNIZED.
            async(Dispatchers.ELIMINATE_ALGORTTHM) {
                completeLayers(layerRecognizeResult)
                GLog.d(tag,
                    "[execute] whole complete cost time:${System.currentTimeMillis() - start}ms")
            }

            // If any layer's bounds cannot be extracted, the request ends with ERROR_PROCESS
            // before LAYER_RECOGNIZED is sent.
            if (!updateLayerInfo(layerRecognizeResult)) {
                GLog.e(tag, "[execute] can't updateLayer info, send error_process state")
                sendState(EliminateState.ERROR_PROCESS)
                cancelOnUi()
                return@launch
            }

            // This runs after updateLayerInfo, so layers whose rect was filled in count toward the
            // covered length.
            val preCompleteEffectDuration = calculatePreCompleteEffectDuration(layerRecognizeResult)

            sendState(EliminateState.LAYER_RECOGNIZED,
                layerInfoList = layerRecognizeResult.layerInfoList,
                preCompleteEffectDuration = preCompleteEffectDuration
            )
            GLog.d(tag,
                "[execute] recognize layers cost time:${System.currentTimeMillis() - start}ms")
        }
    }

    val defaultMaskSize: Pair<Int, Int>
        get() {
            // Scales the image so its shorter side is 512. Example: 4000x3000 gives a ratio of
            // about 0.1707, which yields 682x512.
            val ratio = 512.toFloat() / min(bitmap.width, bitmap.height)
            return Pair((bitmap.width * ratio).toInt(), (bitmap.height * ratio).toInt())
        }

    fun getEmptyRecognizeResult(pathMask: Bitmap): LayerRecognizeResult {
        return LayerRecognizeResult(pathMask, null, true, false,
            false, null)
    }

    /**
     * 从 [overlapLayers] 中筛选出人像图层，且其交集面积比例在 [minOverlap, maxOverlap] 之内
     */
    fun getPersonLayersByRatio(
        overlapLayers: List<OverlapLayer>,
        minOverlap: Float,
        maxOverlap: Float,
    ): List<OverlapLayer> {
        // Keeps the person layers whose overlap ratio lies in the range, with both bounds
        // inclusive.
        val personLayers = ArrayList<OverlapLayer>()
        for (layer in overlapLayers) {
            if (layer.segmentationLayer.isPerson) {
                personLayers.add(layer)
            }
        }
        return personLayers.filter {
            it.overlapAreaRatio in minOverlap..maxOverlap
        }.toList()
    }

    val personMask: Bitmap?
        get() {
            // Returns null without a segmentation result. When a segmentation result exists, its
            // metadata and mask must also be present for the non-null assertions to hold.
            val segmentResult = panoramicSegmentResult ?: return null
            // Only the mask flags of layers marked as persons are passed to the alpha-8 filter.
            val personLayerMaskFlagList =
                segmentResult.maskMetaData!!.layers.filter { it.isPerson }.map { it.maskFlag }
            return EliminateMaskFilter.filterAlpha8Layer(
                segmentResult.maskArray, segmentResult.mask!!.width,
                segmentResult.mask!!.height, personLayerMaskFlagList, true)
        }

    fun isMaskAreaTooBig(maskArea: Int): Boolean {
        val maskSize = panoramicSegmentResult?.mask?.let { Pair(it.width, it.height) } ?: defaultMaskSize
        // Example: with a 682x512 mask (349184 pixels), an area of 300000 gives about 0.86, which
        // is above 0.8, so the mask counts as too big.
        val maskRadio = maskArea.toFloat() / (maskSize.first * maskSize.second)
        return maskRadio > 0.8
    }

    /**
     * Stopping runs the full cancel, which stops the completion client and sends CANCELED.
     */
    override fun stop() {
        super.stop()
        GLog.d(tag, "[stop] cancel requester")
        cancel()
    }
}
