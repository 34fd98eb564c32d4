/*
 * Handles an ImageDecoder header callback according to mode: mode 0 sets arg as the target color
 * space, mode 1 sets arg as the crop rectangle, and any other mode forwards the call to the
 * wrapper's lazily created listener.
 */
package com.oplus.aiunit.vision

import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import android.graphics.Rect
import com.oplus.gallery.standard_lib.codec.ImageDecoderWrapper

class DecoderHeaderListener(
    private val arg: Any,
    private val mode: Int
) : ImageDecoder.OnHeaderDecodedListener {

    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        // arg must have the type that its mode casts to, or a ClassCastException is thrown.
        when (mode) {
            0 -> decoder.setTargetColorSpace(arg as ColorSpace)
            1 -> decoder.setCrop(arg as Rect)
            else -> {
                // The wrapper's own header listener: post-processor, partial listener, keyed options.
                (arg as ImageDecoderWrapper).headerListenerLazy.value.onHeaderDecoded(decoder, info, source)
            }
        }
    }
}
