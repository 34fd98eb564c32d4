package com.oplus.gallery.business.contentloading.loader

/**
 * Log message for an error while requesting a bitmap.
 */
class ThumbnailRequestErrorMessage(
    private val loader: ThumbnailLoader
) : () -> String {
    /**
     * The item path is read when invoked, not when constructed.
     */
    override fun invoke(): String {
        return "[onCreateLoadJob] error to request bitmap, path=${loader.mediaItem.path}"
    }
}
