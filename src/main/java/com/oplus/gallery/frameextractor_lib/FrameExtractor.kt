package com.oplus.gallery.frameextractor_lib

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.FileDescriptor

/**
 * Frame Extractor abstraction layer for extracting bitmap from video.
 * You can use customized extractors to extract frame bitmaps by extending from
 * this FrameExtractor interface.
 *
 * Notice:
 * 1) [setDataSource] must be called first to set up the necessary resource for
 * a specific video file.
 * 2) [release] should be called after whole extraction for a specific video is
 * done.
 */
interface FrameExtractor {
    /**
     * Unified data source API.
     */
    fun setDataSource(
        path: String
    )

    /**
     * Unified data source API.
     */
    fun setDataSource(
        fd: FileDescriptor
    )

    /**
     * Unified data source API.
     */
    fun setDataSource(
        context: Context,
        uri: Uri
    )

    /**
     * Release resource for a specific extractor.
     */
    fun release()

    /**
     * Get metadata of a video by key.
     */
    fun extractMetadata(key: Int): String?

    /**
     * Extract target frameshot in bitmap format from a video.
     *
     * Note: This parameter [timeUs] is a time in microseconds. Usually,
     * extracting a frame time should be the representative time of a video clip.
     * The user should judge and obtain the representative time point by himself.
     *
     * @return null will be returned if target frame is unavailable.
     */
    fun extractFrames(timeUs: Long, option: Int): Bitmap?

    /**
     * Extract target frameshot in bitmap format from a video.
     *
     * Notice: @Param out Width and height are default as 0. 0 stands for using its original
     * video size. The value of width and height should not exceed the limit of width and heigh
     * of video.
     * Note: This parameter [timeUs] is a time in microseconds. Usually,
     * extracting a frame time should be the representative time of a video clip.
     * The user should judge and obtain the representative time point by himself.
     *
     * @return null will be returned if target frame is unavailable.
     */
    fun extractFrames(timeUs: Long, outWidth: Int = 0, outHeight: Int = 0, option: Int = MediaMetadataRetriever.OPTION_CLOSEST_SYNC): Bitmap?
}
