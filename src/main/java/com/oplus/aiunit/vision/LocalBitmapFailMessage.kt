/*
 * Lazily builds the error text for a getLocalBitmap failure, including the media item's string
 * form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class LocalBitmapFailMessage(private val mediaItem: MediaItem) : Function0<String?> {
    override fun invoke(): String = "getLocalBitmap fail! mediaItem = $mediaItem"
}
