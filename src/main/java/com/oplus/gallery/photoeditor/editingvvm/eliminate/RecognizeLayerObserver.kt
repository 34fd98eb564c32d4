/*
 * Handles recognized-layer payloads by building layer infos. When segment data exists, it sends a
 * LAYER_RECOGNIZED status carrying an estimated pre-complete effect duration. It then replaces the
 * ids held in impl.lazyValue with the new layers' ids. The duration comes from the ratio of the
 * filtered mask's width to the width the layers cover, with 6000 as the fallback.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import android.util.Range
import com.oplus.aiunit.vision.BitmapSizeAppender
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo

internal class RecognizeLayerObserver(
    private val impl: EliminateVM.AiEliminateVMImpl,
    private val vm: EliminateVM,
) : IAvEffectUsage.ValueObserver {
    override fun onValueChanged(key: String, value: Any?) {
        GLog.d("EliminateVM", 3, RecognizeLayerObserverLog(key, value))
        if (impl.isPageExited) {
            return
        }

        @Suppress("UNCHECKED_CAST")
        val map = value as Map<String, Any>
        val layers = impl.buildLayerInfos(map)
        // Without segment data no status is sent, but the layer id list below is still refreshed.
        impl.segmentData?.let { data ->
            vm.sendStatus(
                EliminateStatus(
                    eliminateState = EliminateState.LAYER_RECOGNIZED,
                    layerInfoList = layers,
                    preCompleteEffectDuration = calculatePreCompleteDuration(
                        data,
                        layers
                    )
                )
            )
        }

        // The list is cleared and refilled on each call, so it holds only the latest layer set's
        // ids.
        impl.lazyValue.value.clear()
        val layerIds = ArrayList<Int>(layers.size)
        layers.forEach { layerInfo -> BitmapSizeAppender.addLayerId(layerInfo, layerIds) }
        impl.lazyValue.value.addAll(layerIds)
    }

    /**
     * calculate pre complete effect's duration
     */
    private fun calculatePreCompleteDuration(
        data: EliminateVM.SegmentData,
        layerInfoList: List<LayerInfo>,
    ): Int {
        // Any missing input, or a null filtered mask, falls back to 6000.
        val segmentMaskArray = data.segmentMaskArray ?: return 6000
        val segmentMask = data.segmentMask ?: return 6000
        val imageWidth = segmentMask.width
        val imageHeight = segmentMask.height

        val layerIds = ArrayList<Int>(layerInfoList.size)
        layerInfoList.forEach { layerInfo ->
            BitmapSizeAppender.addLayerId(layerInfo, layerIds)
        }
        val filterMask = impl.filterMask(segmentMaskArray, imageWidth, imageHeight, layerIds)
            ?: return 6000

        val totalLength = filterMask.width
        // This is the horizontal union length of the layer rects. Spans are sorted by left edge,
        // and each counts only the part to the right of the furthest edge seen so far. For
        // example, [0,100] and [50,150] give 100 + 50 = 150, and a span inside an earlier one adds
        // 0.
        val realLayerLength = layerInfoList.mapNotNull { it.maskRect }.map { rectF ->
            Range.create(rectF.left.toInt(), rectF.right.toInt())
        }.sortedBy { it.lower }.let { sortedRectList ->
            var realLayerLength = 0
            var lenMax = 0
            sortedRectList.forEach { rect ->
                val xMin = maxOf(rect.lower, lenMax)
                realLayerLength += (rect.upper - xMin).coerceAtLeast(0)
                lenMax = maxOf(lenMax, rect.upper)
            }
            realLayerLength
        }
        GLog.d("EliminateVM", 3, LayerValidLengthLog(realLayerLength))

        // If no width is covered, for example because no layer has a maskRect, the result is 6000
        // instead of a division by zero.
        return if (realLayerLength > 0) {
            // Example: width 1000 and union 500 give 2500 * 1000 / 500 = 5000 before clamping.
            val maxDuration = (2500f * totalLength / realLayerLength).toInt()
            return MathUtil.clamp(
                2500, maxDuration, 6000
            ).also { GLog.d("EliminateVM", 3, PreCompleteDurationLog(totalLength, realLayerLength, it)) }
        } else {
            GLog.e(
                "EliminateVM",
                3,
                "[calculatePreCompleteEffectDuration] realLayerLength less than 0"
            )
            6000
        }
    }
}
