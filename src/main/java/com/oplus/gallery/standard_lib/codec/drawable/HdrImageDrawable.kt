/*
 * Wraps a gray bitmap and its HDR metadata pack as a Drawable that draws nothing itself. It
 * carries the data, reports its type from the metadata, and sizes or deep-copies both parts
 * together.
 */
package com.oplus.gallery.standard_lib.codec.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

open class HdrImageDrawable(override val grayImage: Bitmap, override val metadata: IHdrMetadataPack) :
    Drawable(), IHdrImageContent {

    override fun draw(canvas: Canvas) = Unit

    override fun setAlpha(alpha: Int) = Unit

    @Suppress("DEPRECATION")
    override fun setColorFilter(filter: ColorFilter?) = Unit

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.OPAQUE

    /**
     * Duplicates the bitmap as mutable, using ARGB_8888 when its config is null, and lets the
     * metadata copy itself, so nothing is shared.
     */
    fun copy(): HdrImageDrawable = HdrImageDrawable(grayImage.copy(grayImage.config ?: Bitmap.Config.ARGB_8888, true), metadata.copy())

    constructor(hdrImageContent: IHdrImageContent) : this(hdrImageContent.grayImage, hdrImageContent.metadata)

    val type: HdrImageType
        get() = metadata.hdrType

    /**
     * Adds the bitmap's allocated bytes to whatever size the metadata pack reports.
     */
    fun size(): Int = grayImage.allocationByteCount + metadata.size()

    /**
     * Record the version of the current HdrImageDrawable.
     */
    var version: Long = -1
}
