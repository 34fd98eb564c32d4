/*
 * Takes a rendered bitmap and collects watermark save data from it, using the stored map, image
 * pack and size. It then recycles the bitmap and signals completion.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import android.util.ArrayMap
import android.util.Size
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.output.WatermarkSaveDataCollector

class WatermarkSaveCallback(
    private val data: ArrayMap<String, Any?>,
    private val imagePack: EditingImagePack,
    private val bitmapSize: Size,
    private val onFinish: () -> Unit
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) =
        WatermarkSaveDataCollector(data, imagePack, bitmapSize, bitmap).collect().run {
            // Recycling comes after collect() returns, so the collector is finished with the
            // bitmap before its pixels are freed; onFinish runs last.
            bitmap.recycle()
            onFinish()
        }
}
