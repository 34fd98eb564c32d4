/*
 * Runs passerby recognition on an image and its segment mask through a lazily created AI client,
 * and converts the raw result into a SegmentResult holding the mask bitmap, its bytes and
 * per-layer metadata. detect calls the client, parses the result with parsePasserbyResult and
 * turns any thrown error into null; release stops and clears the same client.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.eraser.client.PasserbyRecognitionClient
import com.oplus.aiunit.eraser.data.PasserbyRecognitionResult
import com.oplus.aiunit.eraser.data.SegmentData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.toByteArray
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackHelper

class PasserbyDetectClient(private val context: Context) {

    private val clientLazy: Lazy<PasserbyRecognitionClient> = lazy { PasserbyRecognitionClient(context) }

    /**
     * Returns null if the result, its bitmap or either list is missing, or if the id and info
     * lists differ in length, because the two lists are paired by index.
     */
    private fun parsePasserbyResult(result: PasserbyRecognitionResult?): SegmentResult? {
        if (result == null) {
            return null
        }
        val bitmap = result.bitmap
        val resultById = result.passerById
        val resultByInfo = result.passerByInfo
        if (bitmap == null || resultById == null || resultByInfo == null) return null
        // An empty id list still gives a non-null result with the mask and no layers, unlike the
        // failure cases.
        if (resultById.isEmpty()) {
            GLog.d(TAG, "[parsePasserbyResult] no person layer")
            return SegmentResult(
                bitmap,
                bitmap.toByteArray(),
                SegmentationMetadata(listOf(), null),
            )
        }
        if (resultById.size != resultByInfo.size) {
            GLog.e(TAG, "[parsePasserbyResult] layers size is invalid:${resultById.size}, infoSize:${resultByInfo.size}")
            return null
        }
        val maxFlag = resultById.max()
        val byteArray = bitmap.toByteArray()
        // Areas are indexed by flag value, so the count passed is maxFlag + 1; for example, ids
        // [2, 5] give 6.
        val allLayerArea = parseLayerArea(bitmap.toByteArray(), maxFlag + 1)
        // index pairs each id with its info entry; info 1 tags the layer passerby, and any other
        // value leaves an empty tag.
        val layers = resultById.mapIndexed { index: Int, i ->
            SegmentationLayer(
                allLayerArea[i],
                i,
                if (resultByInfo[index] == 1) "passerby" else "",
            )
        }.toList()
        GLog.d(TAG, "[parsePasserbyResult] segmentLayer:$layers")
        return SegmentResult(bitmap, byteArray, SegmentationMetadata(layers, null))
    }

    fun detect(bitmap: Bitmap, segmentMask: Bitmap, segmentData: SegmentData): SegmentResult? {
        try {
            val recognizeStartTime = System.currentTimeMillis()
            val result = clientLazy.value.processStage(bitmap, segmentMask, segmentData)
            if (result == null) {
                EliminateTrackHelper.trackEliminateErrorEvent(-1, -1, null)
            }
            val segmentResult = parsePasserbyResult(result)
            GLog.d(
                TAG,
                "[detect] cost time:${GLog.getTime(recognizeStartTime)}ms, result:$result",
            )
            return segmentResult
        } catch (e: Throwable) {
            GLog.e(TAG, "[detect] error", e)
            return null
        }
    }

    fun release() {
        clientLazy.value.stopAndClear()
    }

    companion object {
        private const val TAG = "PasserbyDetectClient"
    }
}
