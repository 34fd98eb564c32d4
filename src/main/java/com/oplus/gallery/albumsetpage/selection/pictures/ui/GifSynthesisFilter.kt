/*
 * Accepts a media item only when GifSynthesisSpecificationChecker finds its image format and pixel
 * size valid for GIF synthesis.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.ui

import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

internal object GifSynthesisFilter : Function1<MediaItem, Boolean> {
    override fun invoke(data: MediaItem): Boolean {
        return GifSynthesisSpecificationChecker.isValidGifSynthesisImageFormatAndPixel(data)
    }
}
