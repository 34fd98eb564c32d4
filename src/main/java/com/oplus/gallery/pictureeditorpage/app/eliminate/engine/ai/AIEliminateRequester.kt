/*
 * Works out which segmented layers a user's smear path targets for removal, and how that removal
 * should be processed. recognizeLayer draws the path into a mask and measures its overlap with the
 * panoramic segmentation layers. It then takes a mask from the significance segmentation client, a
 * flag-filtered panoramic mask or the interactive segmentation client, and keeps it only if it
 * covers at least a tenth of the drawn area; otherwise the drawn mask is used. From that choice it
 * derives the segment-only and refine flags, clears text overlaps into updateMask, and sets
 * tracking data.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Bitmap

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackData
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateRequesterParams
import com.oplus.gallery.pictureeditorpage.frame.processor.IEditorGLScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AIEliminateRequester(
    glScope: IEditorGLScope,
    clientManager: EliminateClientManager,
    requesterParams: EliminateRequesterParams,
    eliminateListener: EliminateListener
) : MaskEliminateRequester(clientManager, glScope, requesterParams, eliminateListener, requesterParams.textBitmap) {

    override val tag = "AIEliminateRequester"

    /**
     * Read once, on first access, from the config ability; it enables the interactive segmentation
     * fallback when no non-background layer is strongly covered.
     */
    private val interactiveSupport by lazy {
        ConfigAbilityWrapper.getBoolean("is_interactive_segment_support")
    }

    override fun recognizeLayer(): LayerRecognizeResult? {
        val startRecognizeTime = System.currentTimeMillis()
        val path = eliminatePath
        if (path == null) {
            GLog.d(tag, "[recognizeLayer] can't recognizeLayer because eliminatePath is null")
            return null
        }
        val mask = createMask()
        val result = drawPath(mask, path, true) ?: run {
            GLog.d(tag, "[recognizeLayer] can't recognizeLayer because eliminatePath is null")
            return null
        }

        // Without a panoramic segmentation there are no layers to match, so the drawn mask goes
        // straight to the empty-result helper.
        val panoramicSegmentResult = panoramicSegmentResult ?: return getEmptyRecognizeResult(result)
        // Pixel area of the drawn path, used later as the baseline: a selected mask smaller than
        // 10% of it is rejected.
        val originMaskArea = getMaskArea(result)

        // get selected layers
        val overlapList = EliminateMaskFilter.calculateOverlapArea(panoramicSegmentResult, result)
        val startSelectTime = System.currentTimeMillis()
        var selectedMask: Bitmap? = null
        // Only non-background layers whose overlap ratio exceeds 0.85 count as selected targets.
        val selectLayers = overlapList.filter { layer ->
            !layer.segmentationLayer.isBackground && layer.overlapAreaRatio > PRE_COMPLETE_THRESHOLD
        }.toList()
        // Person layers whose overlap ratio exceeds 0.05; any such layer blocks the interactive
        // segmentation branch.
        val highestPersonLayers = overlapList
            .filter { layer -> layer.segmentationLayer.isPerson && layer.overlapAreaRatio > OVERLAP_AREA_THRESHOLD }

        if (selectLayers.isNotEmpty()) {
            // Passes the image, the panoramic mask, the drawn mask, the label JSON (an empty
            // string when there are no labels) and the mask flags of the selected layers.
            val significanceSegmentResult = clientManager.significanceSegmentClient.detect(
                bitmap,
                panoramicSegmentResult.mask,
                result,
                panoramicSegmentResult.maskMetaData.labels?.toJson() ?: "",
                selectLayers.mapTo(ArrayList(selectLayers.size)) {
                    it.segmentationLayer.maskFlag
                }.toList()
            )
            // On failure, the selected flags are extracted directly from the panoramic mask array
            // instead.
            if (significanceSegmentResult == null) {
                GLog.d(tag, "[getSelectedLayers] significanceSegment execute fail, use originally selected layer")
                selectedMask =
                    EliminateMaskFilter.filterAlpha8Layer(
                        panoramicSegmentResult.maskArray,
                        panoramicSegmentResult.mask.width,
                        panoramicSegmentResult.mask.height,
                        selectLayers.mapTo(ArrayList(selectLayers.size)) { it.segmentationLayer.maskFlag },
                        true
                    )
            } else {
                selectedMask = significanceSegmentResult
            }
        } else if (interactiveSupport && highestPersonLayers.isEmpty()) {
            var interactiveSegmentResult: Bitmap? = null
            // Interactive segmentation runs only when the panoramic result carries labels;
            // otherwise selectedMask stays null.
            if (panoramicSegmentResult.maskMetaData.labels != null) {
                interactiveSegmentResult = clientManager.interactiveSegmentClient
                    .detect(image = bitmap, pathMask = result)
            }
            selectedMask = interactiveSegmentResult
        } else {
            GLog.d(tag, "[getSelectedLayers] layerSelected is empty and not support interactiveSegment")
        }

        val selectLayersResult: Pair<Bitmap, Int>? = if (selectedMask == null) {
            GLog.d(tag, "[getSelectedLayers] no layers selected")
            null
        } else {
            getMaskArea(selectedMask).let { maskArea ->
                if (originMaskArea * 0.1f > maskArea) {
                    GLog.d(tag, "[getSelectedLayers] the selected layers is too small, so return null")
                    null
                } else {
                    GLog.d(
                        tag,
                        "[getSelectedLayers] select mask:$selectedMask, cost time:${GLog.getTime(startSelectTime)}ms"
                    )
                    selectedMask to maskArea
                }
            }
        }
        if (selectedMask != null) {
            if (selectLayersResult != null && selectLayers.isNotEmpty()) {
                // The tracking flag type comes from the selected layer with the largest mask area;
                // it is cleared when the selection was rejected or came from interactive
                // segmentation.
                val singleSelectLayerFlag = selectLayers.maxBy { it.segmentationLayer.maskArea }
                EliminateTrackData.flagType = singleSelectLayerFlag?.segmentationLayer?.tag ?: ""
            } else {
                EliminateTrackData.flagType = ""
            }
        }

        // Falls back to the drawn mask and its area when there is no usable selection.
        val (maskBitmap, maskArea) = selectLayersResult ?: (result to originMaskArea)
        // True when a segmentation-derived mask replaced the drawn mask; this drives both the
        // inpainting choice and the refine flag below.
        val recalculate = maskBitmap != result
        // The branches are checked in order, so doubtful content or an oversized area forces
        // segment-only before the inpainting condition is considered.
        val isSegmentOnly =
            when {
                eliminateParams.panoramicSegmentationInfo?.isContentDoubtful == true -> {
                    GLog.d(tag, "[isOnlyPreComplete] image content is doubtful, so return true")
                    true
                }
                isMaskAreaTooBig(maskArea) -> {
                    GLog.d(tag, "[isOnlyPreComplete] mask area is too big, so return true")
                    true
                }

                // 当涂抹区域几乎无嫌疑层，或命中人像层，则需要引入Inpainting能力
                recalculate || getPersonLayersByRatio(overlapList, 0f, 0.05f).isNotEmpty() -> {
                    false
                }
                else -> {
                    GLog.d(tag, "[isOnlyPreComplete] mask overlap with person, so return true")
                    true
                }
            }

        // When a text mask exists, the areas where text and the chosen mask overlap are cleared;
        // otherwise updateMask becomes null.
        updateMask = textMask?.let { it ->
            EliminateTextMaskFilter(panoramicSegmentResult, maskBitmap, textMask)
                .clearOverlapsArea(it, maskBitmap)
        }
        // Refinement is requested only when the drawn mask was kept and some person layer matches
        // the 0.05 to 0.85 ratio bounds.
        val isNeedRefineMask = getPersonLayersByRatio(overlapList, OVERLAP_AREA_THRESHOLD, PRE_COMPLETE_THRESHOLD)
            .isNotEmpty() && !recalculate
        EliminateTrackData.isSeg = recalculate
        if (GProperty.DEBUG) {
            // Debug builds save the segmentation, the chosen mask and the image on the IO
            // dispatcher, so recognition is not blocked.
            launch(Dispatchers.IO) {
                LightCycleEliminateUtils.saveResultDebugImage(panoramicSegmentResult, maskBitmap, bitmap)
            }
        }
        val recognizeResult = LayerRecognizeResult(
            maskBitmap,
            personMask,
            isSegmentOnly,
            recalculate,
            isNeedRefineMask,
            updateMask,
            listOf(LayerInfo()),
            maskArea
        )
        GLog.d(tag, "[recognizeLayer] cost time:${GLog.getTime(startRecognizeTime)}ms, result:$recognizeResult")
        return recognizeResult
    }

    companion object {
        private const val PRE_COMPLETE_THRESHOLD = 0.85f
        private const val OVERLAP_AREA_THRESHOLD = 0.05f
    }
}
