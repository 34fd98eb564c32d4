/*
 * Defines the shared contract for video thumbnail decoders: set a data source, optionally set a
 * thumbnail size, decode frames or a cover bitmap, then close. INVALID_SIZE is the default size,
 * meaning no size was requested.
 */
package com.oplus.gallery.standard_lib.codec.videoframe

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.Closeable
import java.io.FileDescriptor

/**
 * @see [android.media.MediaMetadataRetriever]
 * @see [com.oplus.tblplayer.retriever.IMediaMetadataRetriever]
 *
 */
abstract class VideoThumbnailDecoder: Closeable {
    companion object {
        const val INVALID_SIZE = -1
        const val NO_SCALE = 1.0f
    }

    abstract fun decodeFrameBitmapAtTime(time: Long, size: Int = INVALID_SIZE, optionFlag: OptionFlag): Bitmap?

    abstract fun decodeFrameBitmapAtTime(time: Long, size: Int = INVALID_SIZE): Bitmap?

    open fun decodeCoverBitmap(size: Int = INVALID_SIZE): Bitmap? {
        // By default the cover is the frame at time 0, taken through the two-argument overload;
        // subclasses may override this.
        return decodeFrameBitmapAtTime(0, size)
    }

    abstract fun isValid(): Boolean

    abstract fun setDataSource(fd: FileDescriptor, offset: Long, length: Long)

    abstract fun setDataSource(fd: FileDescriptor)

    abstract fun setDataSource(context: Context, uri: Uri)

    abstract fun setDataSource(path: String)

    abstract fun setThumbnailSize(size: Int)
}
