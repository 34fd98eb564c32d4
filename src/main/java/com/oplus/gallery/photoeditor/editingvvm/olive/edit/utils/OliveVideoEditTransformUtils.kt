/*
 * Packs a transform record and the source video size into OliveVideoEditTransEffects, and checks
 * whether a record lacks the data that a transform needs. With no record, a new Matrix and empty
 * clip and image rects stand in for the record's values.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils

import android.util.Size
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditTransEffects
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformRecord

object OliveVideoEditTransformUtils {

    /**
     * In both branches the video width and height are set only when a size is given; otherwise
     * they keep the defaults of the new effects object.
     */
    @JvmStatic
    internal fun createTransformRecord(
        record: TransformRecord?,
        videoSize: Size?
    ): OliveVideoEditTransEffects {
        if (record != null) {
            return OliveVideoEditTransEffects().also {
                it.matrix = record.matrix
                it.clipRect = record.clipRect
                it.imageRect = record.imageRect
                if (videoSize != null) {
                    it.originVideoWidth = videoSize.width
                    it.originVideoHeight = videoSize.height
                }
            }
        } else {
            return OliveVideoEditTransEffects().also {
                it.matrix = Matrix()
                it.clipRect = emptyList()
                it.imageRect = emptyList()
                if (videoSize != null) {
                    it.originVideoWidth = videoSize.width
                    it.originVideoHeight = videoSize.height
                }
            }
        }
    }

    /**
     * Returns true at the first missing piece: a null axisAngleTransform, a null axis or axis
     * value, or an empty clipRect, imageRect or displayRect. It returns false only when all six
     * checks pass.
     */
    @JvmStatic
    internal fun isInvalidTransformRecord(currentRecord: TransformRecord): Boolean {
        if (currentRecord.axisAngleTransform == null) {
            return true
        }
        if (currentRecord.axisAngleTransform.axis == null) {
            return true
        }
        if (currentRecord.axisAngleTransform.axis.value == null) {
            return true
        }
        if (currentRecord.clipRect.isEmpty()) {
            return true
        }
        if (currentRecord.imageRect.isEmpty()) {
            return true
        }
        if (currentRecord.displayRect.isEmpty()) {
            return true
        }
        return false
    }
}
