package com.oplus.gallery.foundation.cvimageprocess.autocrop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect

interface IAutoCrop {

    /**
     * @return
     * - true if init success
     * - false if init failed, SDK is unavailable
     */
    fun init(context: Context): Boolean

    /**
     * specialCropRatioCacheRects defaults to an empty map, so callers without cached rects can
     * leave it out; configuredCropRects has no default.
     */
    fun getCropRects(
        bitmap: Bitmap,
        cropRatios: Array<CropRatio>,
        specialCropRatioCacheRects: Map<CropRatio, Rect?> = mapOf(),
        configuredCropRects: Array<Rect>?
    ): Array<Rect>?

    fun releaseSdk()
}
