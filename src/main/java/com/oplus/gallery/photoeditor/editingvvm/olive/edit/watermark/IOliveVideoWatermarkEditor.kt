/*
 * Adds watermark handling to an Olive video editor: watermarks are added and removed by effect
 * name, and a video size without watermark is kept apart.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.watermark

import android.graphics.RectF
import android.util.Size
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditWatermarkEffects
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEditor

/**
 * Video Editor Watermark Editor Interface
 */
interface IOliveVideoWatermarkEditor : IOliveVideoEditor {
    fun addWatermark(watermarkParam: OliveVideoEditWatermarkEffects, waterMarkFxName: String)

    /**
     * Removal takes the video size and crop bounds, which may be null.
     */
    fun removeWatermark(videoSize: Size, cropBounds: RectF?, waterMarkFxName: String)

    val withoutWatermarkVideoSize: Size

    fun updateWithoutWatermarkVideoSize(videoSize: Size)

    fun setOnVideoSizeChangeListener(listener: Function2<in Int, in Int, Unit>?)
}
