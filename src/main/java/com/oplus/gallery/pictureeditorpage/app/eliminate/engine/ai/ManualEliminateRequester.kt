/*
 * Turns a hand-drawn eliminate path into a layer recognition result, reusing the mask and
 * text-mask handling of MaskEliminateRequester. recognizeLayer draws eliminatePath onto a new mask
 * and checks it against the panoramic segmentation result to decide whether only pre-completion is
 * used. It also trims the text mask where it overlaps the drawn mask, and returns null when there
 * is no path or drawing gives no mask.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateRequesterParams
import com.oplus.gallery.pictureeditorpage.frame.processor.IEditorGLScope

class ManualEliminateRequester(glScope: IEditorGLScope, clientManager: EliminateClientManager,
                               requesterParams: EliminateRequesterParams, eliminateListener: EliminateListener) :
    MaskEliminateRequester(
        clientManager = clientManager, glScope = glScope, requesterParams = requesterParams,
        eliminateListener = eliminateListener, textMask = requesterParams.textBitmap
    ) {

    override val tag: String = "ManualEliminateRequester"

    override fun recognizeLayer(): LayerRecognizeResult? {
        val start = System.currentTimeMillis()
        val path = eliminatePath
        if (path != null) {
            val mask = drawPath(createMask(), path, false)
            if (mask != null) {
                val segmentResult = panoramicSegmentResult
                // Without a segmentation result there are no person or text layers to check, so
                // the drawn mask alone goes into an empty result.
                if (segmentResult == null) {
                    return getEmptyRecognizeResult(mask)
                }
                // Any one of three checks turns on pre-completion only, and || stops at the first
                // true one: a mask that is too big, a text overlap of at least the minimum rate,
                // or a person layer covering more than 1%, e.g. an overlap ratio of 0.02.
                val useFeather = isMaskAreaTooBig(getMaskArea(mask)) ||
                    EliminateTextMaskFilter(
                        segmentResult, mask, textMask
                    ).isOverlapWithText(MASK_AND_TEXT_MIN_RATE) ||
                    EliminateMaskFilter.calculateOverlapArea(segmentResult, mask).filter {
                        it.segmentationLayer.isPerson && it.overlapAreaRatio > PERSON_SIZE_THRESHOLD_RATE
                    }.toList().isNotEmpty()
                val textMask = textMask
                // The inherited updateMask is reset to null when there is no text mask, so an
                // earlier trimmed mask is not carried over.
                updateMask = if (textMask != null) {
                    EliminateTextMaskFilter(
                        segmentResult, mask, this.textMask
                    ).clearOverlapsArea(textMask, mask)
                } else null
                val result = LayerRecognizeResult(
                    completeMask = mask,
                    personMask = personMask,
                    isOnlyPreComplete = useFeather,
                    isCompleteResultExpand = false,
                    isRefuseEliminate = false,
                    textMask = updateMask,
                    layerInfoList = listOf(LayerInfo())
                )
                GLog.d(tag, "[recognizeLayer] result:$result cost time:${GLog.getTime(start)}ms")
                return result
            }
        }
        GLog.d(tag) { "[recognizeLayer] can't recognizeLayer because eliminatePath is null" }
        return null
    }

    companion object {
        private const val PERSON_SIZE_THRESHOLD_RATE = 0.01F
        private const val MASK_AND_TEXT_MIN_RATE = 0.01F
    }
}
