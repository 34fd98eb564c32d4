package com.oplus.gallery.pictureeditorpage.scene

import android.graphics.Bitmap
import android.os.Bundle
import com.oplus.gallery.jni.uhdr.UHdrConverter
import com.oplus.gallery.pictureeditorpage.hdrimage.HdrImageEntry
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

/**
 * 人像虚化HDR图片编辑场景
 */
internal class PortraitBlurHdrScene: HdrImageScene({ _: HdrImageEntry? ->
    // DO NOTHING
}) {

    /**
     * @see HdrImageScene.isActive
     */
    override fun isActive(): Boolean = true

    /**
     * @see HdrImageScene.initialize
     */
    override fun initialize(data: Bundle, isNeedUpdateState: Boolean) {
        // DO NOTHING
    }

    /**
     * @see HdrImageScene.convert
     */
    override fun convert(source: Bitmap, drawable: HdrImageDrawable?): HdrImageDrawable? = UHdrConverter.convert(source, drawable)
}
