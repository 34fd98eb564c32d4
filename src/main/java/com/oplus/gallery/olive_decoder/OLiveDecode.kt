/*
 * Declares the decoding operations for an OLive photo, plus factories that build an
 * OLiveDecodeImpl over either a file path or an in-memory byte array.
 */
package com.oplus.gallery.olive_decoder

import com.oplus.gallery.olive_decoder.source.ByteArraySourceImpl
import com.oplus.gallery.olive_decoder.source.FilePathSourceImpl
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

interface OLiveDecode {
    fun decode(): OLivePhoto?

    @Throws(IOException::class)
    fun exportVideo(outputStream: OutputStream): Boolean
    fun getCoverStream(): InputStream?
    fun getOriginalStream(): InputStream?
    fun getVideoStream(): InputStream?
    fun isCoverChanged(): Boolean
    fun isLivePhoto(): Boolean

    companion object {
        /**
         * JvmStatic lets Java callers use OLiveDecode.create directly; both overloads return the
         * same implementation, differing only in the source.
         */
        @JvmStatic
        fun create(filePath: String): OLiveDecode {
            return OLiveDecodeImpl(FilePathSourceImpl(filePath))
        }

        @JvmStatic
        fun create(fileBytes: ByteArray): OLiveDecode {
            return OLiveDecodeImpl(ByteArraySourceImpl(fileBytes))
        }
    }
}
