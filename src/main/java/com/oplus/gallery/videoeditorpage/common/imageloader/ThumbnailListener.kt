package com.oplus.gallery.videoeditorpage.common.imageloader

/**
 * Hears that a thumbnail has been loaded.
 */
interface ThumbnailListener {
    fun updateThumbnail(thumbnailRespond: ThumbnailRespond<*>?)
}
