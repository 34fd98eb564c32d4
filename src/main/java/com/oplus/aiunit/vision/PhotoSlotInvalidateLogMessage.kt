/*
 * Builds the invalidate log line from the photo slot's string form each time invoke runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.PhotoSlot

class PhotoSlotInvalidateLogMessage(private val photoSlot: PhotoSlot) : () -> String {
    override fun invoke() = StringBuilder("[invalidatePhotoSlot] photoSlot=")
        .append(photoSlot).toString()
}
