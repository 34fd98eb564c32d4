package com.oplus.gallery.framework.abilities.portraitblur

import android.graphics.Bitmap
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

/**
 * Result of portrait blur
 *
 * @property effectImage effect image after portrait blur.
 * @property localHdrContent HDR content with HDR effect after portrait blur.
 */
data class PortraitBlurResult(
    val effectImage: Bitmap?,
    val localHdrContent: HdrImageDrawable?,
)
