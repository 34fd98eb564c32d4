package com.oplus.gallery.business.contentloading.loader

/**
 * Log message for a resource key that could not be created.
 */
class ThumbnailKeyFailedMessage(
    private val loader: ThumbnailLoader
) : () -> String {
    /**
     * The item path is read when invoked, not when constructed.
     */
    override fun invoke(): String {
        return "[onCreateLoadJob] failed to create resourceKey," +
            " path=${loader.mediaItem.path}"
    }
}
