/*
 * Translates this library's own metadata key numbers into platform MediaMetadataRetriever key
 * codes. It queries the wrapped retriever with the translated code and returns its string or null.
 */
package com.oplus.gallery.frameextractor_lib

import android.media.MediaMetadataRetriever

/**
 * Internal wrapper of MMR for accessing metadata.
 *
 * Note: Maps this library's metadata keys to the key codes of [retriever].
 */
class MetadataExtractor(
    private val retriever: IMediaMetadataRetriever
) : IMetadataExtractor {

    @Suppress("MagicNumber")
    override fun extractMetadata(keyCode: Int): String? {
        val mappingKey = mappingKeyCode(keyCode)
        return retriever.extractMetadata(mappingKey)
    }

    /**
     * Keys 1 to 5 map to duration, width, height, capture frame rate and frame count. Any other
     * value, e.g. 9, falls back to the duration key rather than failing.
     */
    private fun mappingKeyCode(keyCode: Int) = when (keyCode) {
        METADATA_KEY_DURATION -> MediaMetadataRetriever.METADATA_KEY_DURATION
        METADATA_KEY_VIDEO_WIDTH -> MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
        METADATA_KEY_VIDEO_HEIGHT -> MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
        METADATA_KEY_CAPTURE_FRAMERATE -> MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE
        METADATA_KEY_VIDEO_FRAME_COUNT -> MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT
        else -> MediaMetadataRetriever.METADATA_KEY_DURATION
    }

    /**
     * These are private, so callers pass the raw numbers 1 to 5.
     */
    companion object {
        private const val METADATA_KEY_DURATION = 1
        private const val METADATA_KEY_VIDEO_WIDTH = 2
        private const val METADATA_KEY_VIDEO_HEIGHT = 3
        private const val METADATA_KEY_CAPTURE_FRAMERATE = 4
        private const val METADATA_KEY_VIDEO_FRAME_COUNT = 5
    }
}
