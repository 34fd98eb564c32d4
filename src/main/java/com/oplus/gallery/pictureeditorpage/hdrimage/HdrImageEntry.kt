/*
 * Holds the HDR drawables and crop state for one editor step, and picks the full or the cropped
 * drawable through needCrop. copy builds a separate entry from copied drawables, and clear
 * recycles the gray images of both drawables.
 */
package com.oplus.gallery.pictureeditorpage.hdrimage

import android.graphics.Rect

import com.oplus.gallery.pictureeditorpage.app.preview.section.CropPosition
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheEntry
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

/**
 * Hdr image editor entry
 *
 * @param fullDrawable 原图
 */
class HdrImageEntry(var fullDrawable: HdrImageDrawable? = null) : EditCacheEntry {
    /**
     * 当前的裁切 drawable
     */
    var cropDrawable: HdrImageDrawable? = null

    /**
     * 当前裁切矩形
     */
    val currentCropRect = Rect()

    /**
     * 裁切位置
     */
    var cropPosition = CropPosition.BOTTOM

    /**
     * 是否裁切图片
     */
    var needCrop: Boolean = false

    /**
     * 是否启用 hdr image
     */
    var enable = true

    /**
     * 是否处于警告状态
     */
    var inWarn = false

    /**
     * 旋转的角度
     */
    var rotation = 0

    override fun clear() {
        fullDrawable?.grayImage?.recycle()
        cropDrawable?.grayImage?.recycle()
    }

    /**
     * enable and inWarn are not carried over, so the copy starts with their defaults, true and
     * false.
     */
    fun copy(): HdrImageEntry = HdrImageEntry(fullDrawable?.copy()).also { entry ->
        entry.cropDrawable = cropDrawable?.copy()
        entry.needCrop = needCrop
        entry.currentCropRect.set(currentCropRect)
        entry.cropPosition = cropPosition
        entry.rotation = rotation
    }

    /**
     * When needCrop is true this returns cropDrawable even if it is null; it never falls back to
     * fullDrawable.
     */
    val drawable
        get() = if (needCrop) cropDrawable else fullDrawable
}
