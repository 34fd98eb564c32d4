/*
 * Adapts the group-photo best-face model to a FrameDetector registered as "best_face" with a
 * single memory pool entry. Every request method follows the same sequence: build a fresh input
 * slot and output slot, record the request in the input slot, run process on the pair, then read
 * the matching result from the output slot. Slots are never reused between calls, so no call
 * depends on an earlier one.
 */
package com.oplus.aiuint.open.bestface

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoBestFace
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoFace
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoFeature
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoInputSlot
import com.oplus.aiuint.open.bestface.plugin.GroupPhotoOutputSlot
import com.oplus.aiunit.core.base.FrameDetector

class GroupPhotoBestFaceDetector(context: Context) :
    FrameDetector<GroupPhotoInputSlot, GroupPhotoOutputSlot>(context, "best_face") {

    override fun createInputSlot(): GroupPhotoInputSlot {
        return GroupPhotoInputSlot(this)
    }

    override fun createOutputSlot(): GroupPhotoOutputSlot {
        return GroupPhotoOutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024)
    }

    fun faceDetector(
        bitmap: Bitmap,
        isBaseImage: String,
        imageTag: String,
        orientation: GroupPhotoOrientation,
    ): MutableList<GroupPhotoFeature> {
        // detect must be called on the input slot before process, so the slot already holds this
        // request when process runs.
        val inputSlot: GroupPhotoInputSlot = createInputSlot()
        val outSlot: GroupPhotoOutputSlot = createOutputSlot()
        inputSlot.detect(bitmap, isBaseImage, imageTag, orientation)
        process(inputSlot, outSlot)
        // toMutableList returns a new list, so callers can filter it without touching the output
        // slot's own result.
        return outSlot.getDetectResult().toMutableList()
    }

    fun takeBestFace(groupPhotoFaceList: List<GroupPhotoFace>): MutableList<GroupPhotoBestFace> {
        val inputSlot: GroupPhotoInputSlot = createInputSlot()
        val outSlot: GroupPhotoOutputSlot = createOutputSlot()
        inputSlot.takeBestFace(groupPhotoFaceList)
        process(inputSlot, outSlot)
        return outSlot.getBestFaceResult().toMutableList()
    }

    fun cluster(
        faceFeatureList: List<GroupPhotoFeature>,
        isClustering4Other: Boolean = false,
    ): MutableList<GroupPhotoFeature> {
        val inputSlot: GroupPhotoInputSlot = createInputSlot()
        val outSlot: GroupPhotoOutputSlot = createOutputSlot()
        inputSlot.cluster(faceFeatureList, isClustering4Other)
        process(inputSlot, outSlot)
        return outSlot.getClusterResult().toMutableList()
    }

    fun getVersionCode(): Int {
        val inputSlot = createInputSlot()
        val outSlot = createOutputSlot()
        // The version request takes no arguments. The number is read from the output slot only
        // after process has run.
        inputSlot.getVersionCode()
        process(inputSlot, outSlot)
        return outSlot.getVersionCode()
    }

    companion object {
        private const val TAG = "GroupPhotoBestFaceDetector"
    }
}
