/*
 * Records one image quality enhance operation as a DynamicParametricRecord under the
 * ImageQualityEnhanceEffect name. Its parameters hold the command, the focal lengths, the zoom
 * ratio, the id, a debug dump flag and a creation timestamp under fixed string keys. The record
 * reports itself as neither modifiable nor parametric. isEnhanced starts true only for the enhance
 * command, which createEnhanceRecord always passes.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance

import androidx.collection.arrayMapOf
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.DynamicParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * The timestamp is taken at construction, so two records built from equal arguments still differ
 * in that parameter.
 */
internal class ImageQualityEnhanceRecord(
    val command: String,
    val focalLen: Float,
    val focalLen35MM: Float,
    val digitalZoomRatio: Float,
    val id: String
) : DynamicParametricRecord(
    AvEffect.ImageQualityEnhanceEffect.name, arrayMapOf(
        "global_key_execute_command" to command,
        "image_quality_enhance_key_focal_len" to focalLen,
        "image_quality_enhance_key_focal_len_35MM" to focalLen35MM,
        "image_quality_enhance_key_digital_zoom_ratio" to digitalZoomRatio,
        "image_quality_enhance_key_id" to id,
        "image_quality_enhance_debug" to GProperty.DEBUG_IMAGE_QUALITY_ENHANCE_DUMP_BITMAP,
        "image_quality_enhance_timestamp" to System.currentTimeMillis().toString()
    )
) {

    var isEnhanced: Boolean = command == "image_quality_enhance_plugin_cmd_enhance"
        private set

    override fun plusAssign(operatingRecord: OperatingRecord) {
        if (operatingRecord is ImageQualityEnhanceRecord) {
            // The flag only moves toward true: merging in an enhanced record sets it, and a
            // non-enhanced one never clears it.
            isEnhanced = operatingRecord.isEnhanced || isEnhanced
        }
        // The split parts of any merged record, of whatever type, are inserted at index 0, ahead
        // of the existing entries.
        operatingRecordList.addAll(0, operatingRecord.split())
    }

    override val isModifiable: Boolean get() = false

    override fun isParametric(): Boolean = false

    companion object {
        fun createEnhanceRecord(
            focalLen: Float, focalLen35MM: Float, digitalZoomRatio: Float, id: String
        ): ImageQualityEnhanceRecord = ImageQualityEnhanceRecord(
            "image_quality_enhance_plugin_cmd_enhance", focalLen, focalLen35MM, digitalZoomRatio, id
        )
    }
}
