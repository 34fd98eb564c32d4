package com.oplus.gallery.framework.abilities.transform

/**
 * Records the constraints of a transform: free space, duration, file size and count.
 */
data class TransformLimit(
    val spaceSize: Long = DEFAULT_SPACE_SIZE,
    val durationMs: Int = -1,
    val fileSize: Int = -1,
    val count: Int = -1
) {
    companion object {
        /**
         * 100 * 1024 * 1024 = 104,857,600 bytes; the Long suffix makes the product a Long.
         */
        const val DEFAULT_SPACE_SIZE = 100 * 1024 * 1024L
    }
}
