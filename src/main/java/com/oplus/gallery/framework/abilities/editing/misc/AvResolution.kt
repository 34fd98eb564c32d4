/*
 * Holds a frame size as width, height and per-sample depth, with depth defaulting to 8. The
 * companion exposes fixed 4096x4096 preview and output defaults only through deprecated getters.
 */
package com.oplus.gallery.framework.abilities.editing.misc

data class AvResolution(
    val width: Int,
    val height: Int,
    val depth: Int = DEFAULT_DEPTH_SIZE,
) {
    companion object {
        const val DEFAULT_DEPTH_SIZE = 8

        /**
         * Each getter returns this same shared instance rather than building a new one on every
         * read.
         */
        private val DEFAULT_PREVIEW_RESOLUTION = AvResolution(4096, 4096)

        private val DEFAULT_OUTPUT_RESOLUTION = AvResolution(4096, 4096)

        @Deprecated("业务不要使用这个resolution，这是固定分辨率的，没有适配不同平台")
        val DEFAULT_PREVIEW: AvResolution
            get() = DEFAULT_PREVIEW_RESOLUTION

        @Deprecated("业务不要使用这个resolution，这是固定分辨率的，没有适配不同平台")
        val DEFAULT_OUTPUT: AvResolution
            get() = DEFAULT_OUTPUT_RESOLUTION
    }
}
