/*
 * Formats the olive offset load log; the image id is read when invoked, while cost in milliseconds
 * is fixed at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.LocalImage

class OliveOffsetLog(
    private val thisLoadOlivePhotoVideoOffset: LocalImage,
    private val cost: Long
) : () -> String {
    override fun invoke(): String {
        return "[loadOlivePhotoVideoOffset] id = ${thisLoadOlivePhotoVideoOffset.id}" +
                ",  cost = ${cost}ms"
    }
}
