/*
 * Chooses which recognized passerby layers to erase and builds the combined mask for them, either
 * for all of them or for those a user stroke covers enough. recognizeLayer reads passerbyInfo and
 * path from eliminateParams and draws the stroke or tap into a blank mask. It then measures that
 * mask's overlap with each layer, filters the segment mask down to the chosen ids and returns it
 * together with their layer infos. Each step that can fail returns null.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateRequesterParams
import com.oplus.gallery.pictureeditorpage.frame.processor.IEditorGLScope

/**
 * To eliminate the recognized passerby layers through their mask
 *
 */
class PasserbyEliminateRequester(
    glScope: IEditorGLScope,
    clientManager: EliminateClientManager,
    requesterParams: EliminateRequesterParams,
    eliminateListener: EliminateListener,
) : MaskEliminateRequester(clientManager, glScope, requesterParams, eliminateListener, requesterParams.textBitmap) {

    override val tag: String = "PasserbyEliminateRequester"

    /**
     * The eliminate-all flag wins over a path; with neither, the id list is empty and null is
     * returned.
     */
    override fun recognizeLayer(): LayerRecognizeResult? {
        val passerbyDetectionResult = eliminateParams.passerbyInfo
        if (passerbyDetectionResult == null) {
            GLog.d(tag) { "[recognizeLayer] passerbyInfo is null, can't recognize layer" }
            return null
        }
        val segmentResult = passerbyDetectionResult.segmentResult
        val eliminatePath = eliminateParams.path

        val eliminateIdList = when {
            eliminateParams.isEliminateAllPasserby -> {
                passerbyDetectionResult.getExistPasserbyLayerIds()
            }

            eliminatePath != null -> {
                val completeMask = createMask()
                if (eliminatePath.points.size > 1) {
                    drawPath(completeMask, eliminatePath, true)
                } else if (eliminatePath.points.size == 1) {
                    val canvas = Canvas(completeMask)
                    val point = eliminatePath.points[0]
                    val requiredWidth = point.x * completeMask.width
                    val requiredHeight = point.y * completeMask.height
                    val paint = Paint().apply {
                        style = Paint.Style.FILL
                        color = Color.WHITE
                        isAntiAlias = false
                        isDither = false
                    }
                    val strokeWidth = eliminatePath.mapStrokeSize(completeMask.width, completeMask.height)
                    canvas.drawColor(Color.TRANSPARENT)
                    canvas.drawCircle(requiredWidth, requiredHeight, strokeWidth, paint)
                }
                val overlapAreas = EliminateMaskFilter.calculateOverlapArea(passerbyDetectionResult.segmentResult, completeMask)
                val existLayerIds = passerbyDetectionResult.getExistPasserbyLayerIds()
                val strokeWidth = eliminatePath.mapStrokeSize(completeMask.width, completeMask.height)
                // The minimum is 30% of a circle whose diameter is the stroke size; a stroke of 20
                // gives π·10·10·0.3 ≈ 94.2.
                val minOverlapArea = Math.PI * (strokeWidth / 2.0) * (strokeWidth / 2.0) * 0.3.toFloat()
                // Only layers that still exist as passerby are kept, and each needs either more
                // than the minimum overlap area or an overlap ratio above 30%.
                overlapAreas.filter {
                    existLayerIds.contains(it.segmentationLayer.maskFlag)
                }.filter { layer ->
                    layer.overlapArea > minOverlapArea || layer.overlapAreaRatio > 0.3f
                }.map { it.segmentationLayer.maskFlag }.toList()
            }

            else -> {
                emptyList()
            }
        }
        if (eliminateIdList.isEmpty()) {
            GLog.d(tag) { "[recognizeLayer] there are no passerby have been recognized" }
            return null
        }
        // Builds the enabled mask from the segment mask bytes, its size and the chosen ids; a null
        // return aborts recognition.
        val enabledMask = EliminateMaskFilter.filterAlpha8Layer(
            segmentResult.maskArray,
            segmentResult.mask.width,
            segmentResult.mask.height,
            eliminateIdList,
        )
        if (enabledMask == null) {
            GLog.e(tag, "[recognizeLayer] completeMask is null")
            return null
        }
        // Layer infos follow the order of eliminateIdList, and ids with no matching entry in
        // layerInfoList are skipped.
        val newLayers: List<LayerInfo> = mutableListOf<LayerInfo>().apply {
            eliminateIdList.forEach { id ->
                val layer = passerbyDetectionResult.layerInfoList.find { it.id == id }
                if (layer != null) {
                    add(layer)
                }
            }
        }
        return LayerRecognizeResult(
            enabledMask,
            personMask,
            false,
            true,
            false,
            null,
            newLayers,
        )
    }
}
