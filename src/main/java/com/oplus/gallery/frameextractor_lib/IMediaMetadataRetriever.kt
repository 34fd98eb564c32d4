/*
 * Declares a media metadata retriever: set a data source, read metadata or frames, then release.
 * Because it is AutoCloseable and close delegates to release, an instance can be scoped with use.
 * The companion's create picks an implementation from the vendor enum, defaulting to DEFAULT.
 */
package com.oplus.gallery.frameextractor_lib

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.FileDescriptor

interface IMediaMetadataRetriever : AutoCloseable {
    fun setDataSource(
        path: String
    )

    fun setDataSource(
        fd: FileDescriptor
    )

    fun setDataSource(
        fd: FileDescriptor,
        offset: Long,
        length: Long
    )

    fun setDataSource(
        context: Context,
        uri: Uri
    )

    fun release()

    fun extractMetadata(keyCode: Int): String?

    fun getFrameAtTime(timeUs: Long, option: Int): Bitmap?

    fun getScaledFrameAtTime(timeUs: Long, option: Int, outWidth: Int, outHeight: Int): Bitmap?

    override fun close() {
        // Any cleanup belongs in release; close only forwards to it.
        release()
    }

    enum class MediaMetadataRetrieverVendor() {
        DEFAULT,
        TBL
    }

    companion object {
        @JvmStatic
        fun create(mediaMetadataRetrieverVendor: MediaMetadataRetrieverVendor = MediaMetadataRetrieverVendor.DEFAULT): IMediaMetadataRetriever {
            return when (mediaMetadataRetrieverVendor) {
                MediaMetadataRetrieverVendor.DEFAULT -> MediaMetadataRetrieverWrapper()
                MediaMetadataRetrieverVendor.TBL -> TBLMediaMetadataRetrieverWrapper()
            }
        }
    }
}
