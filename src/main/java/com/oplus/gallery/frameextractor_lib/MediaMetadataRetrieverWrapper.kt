/*
 * Adapts a same-named retriever from another package to this library's IMediaMetadataRetriever.
 * Every data source setup goes through a retry helper that swaps in a new underlying retriever
 * after a failure, so the retriever field can change. Frame calls catch exceptions and return
 * null, while metadata lookup and release delegate directly, so their exceptions propagate.
 */
package com.oplus.gallery.frameextractor_lib

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import java.io.FileDescriptor

class MediaMetadataRetrieverWrapper : IMediaMetadataRetriever {

    /**
     * This is mutable because runWithTryCatching replaces it after a failed setDataSource; later
     * calls act on whichever instance is current.
     */
    private var retriever: com.oplus.tblplayer.retriever.IMediaMetadataRetriever = com.oplus.tblplayer.retriever.MediaMetadataRetrieverWrapper()

    @Throws(IllegalArgumentException::class)
    private fun runWithTryCatching(function: () -> Unit) {
        // On a first failure the current retriever is released and replaced with a fresh one, and
        // the same call is retried once. A second failure is rethrown as IllegalArgumentException
        // carrying the original message and cause.
        runCatching(function).onFailure {
            Log.e(TAG, "runWithTryCatching setDataSource fail ${it.message}")
            release()
            retriever = com.oplus.tblplayer.retriever.MediaMetadataRetrieverWrapper()
            runCatching(function).onFailure { exception ->
                Log.e(TAG, "runWithTryCatching setDataSource twice fail ${exception.message}")
                throw IllegalArgumentException(exception.message, exception.cause)
            }
        }
    }
    override fun setDataSource(
        filePath: String
    ) {
        runWithTryCatching { retriever.setDataSource(filePath) }
    }

    override fun setDataSource(
        fd: FileDescriptor
    ) {
        runWithTryCatching { retriever.setDataSource(fd) }
    }

    override fun setDataSource(
        fd: FileDescriptor,
        offset: Long,
        length: Long
    ) {
        runWithTryCatching { retriever.setDataSource(fd, offset, length) }
    }

    override fun setDataSource(
        context: Context,
        uri: Uri
    ) {
        runWithTryCatching {
            retriever.setDataSource(context, uri)
        }
    }

    override fun release() {
        retriever.release()
    }

    override fun extractMetadata(keyCode: Int): String? {
        return retriever.extractMetadata(keyCode)
    }

    override fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? {
        return try {
            retriever.getFrameAtTime(timeUs, option)
        } catch (e: Exception) {
            Log.e(TAG, "getFrameAtTime, error=$e")
            null
        }
    }

    override fun getScaledFrameAtTime(timeUs: Long, option: Int, outWidth: Int, outHeight: Int): Bitmap? {
        try {
            // A zero width or height means original size, so the unscaled frame is fetched
            // instead.
            if (outWidth == 0 || outHeight == 0) {
                return retriever.getFrameAtTime(timeUs, option)
            }
            return retriever.getScaledFrameAtTime(timeUs, option, outWidth, outHeight)
        } catch (e: Exception) {
            Log.e(TAG, "getScaledFrameAtTime, error=$e")
        }
        return null
    }

    companion object {
        private const val TAG = "MediaMetadataRetrieverWrapper"
    }
}
