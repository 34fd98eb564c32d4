/*
 * Adapts a TBLMediaMetadataRetriever to IMediaMetadataRetriever, forwarding metadata, frame and
 * release calls unchanged. Every setDataSource overload goes through runWithTryCatching. On a
 * first failure it releases the current retriever, replaces it with a fresh instance and repeats
 * the same call once. Because the field is reassigned there, later metadata and frame calls reach
 * whichever instance last accepted the source.
 */
package com.oplus.gallery.frameextractor_lib

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log

import com.oplus.tblplayer.retriever.TBLMediaMetadataRetriever

import java.io.FileDescriptor

class TBLMediaMetadataRetrieverWrapper : IMediaMetadataRetriever {
    companion object {
        private const val TAG = "TBLMediaMetadataRetrieverWrapper"
    }

    /**
     * Kept as var because runWithTryCatching swaps in a new instance after a failed setDataSource.
     */
    private var retriever: TBLMediaMetadataRetriever = TBLMediaMetadataRetriever()

    override fun extractMetadata(keyCode: Int): String? {
        return retriever.extractMetadata(keyCode)
    }

    override fun getFrameAtTime(timeUs: Long, option: Int): Bitmap? {
        return retriever.getFrameAtTime(timeUs, option)
    }

    override fun getScaledFrameAtTime(timeUs: Long, option: Int, dstWidth: Int, dstHeight: Int): Bitmap? {
        return retriever.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight)
    }

    override fun release() {
        retriever.release()
    }

    @Deprecated("setDataSource by path is deprecated")
    override fun setDataSource(path: String) = runWithTryCatching {
        retriever.setDataSource(path)
    }

    override fun setDataSource(fd: FileDescriptor) = runWithTryCatching {
        retriever.setDataSource(fd)
    }

    override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) = runWithTryCatching {
        retriever.setDataSource(fd, offset, length)
    }

    override fun setDataSource(context: Context, uri: Uri) = runWithTryCatching {
        retriever.setDataSource(context, uri)
    }

    /**
     * Runs [function]; on failure releases the retriever, recreates it and retries once.
     * A second failure is rethrown as [IllegalArgumentException].
     */
    @Throws(IllegalArgumentException::class)
    private fun runWithTryCatching(function: () -> Unit) {
        runCatching {
            function.invoke()
        }.onFailure { onFailure ->
            Log.e(TAG, "runWithTryCatching setDataSource fail ${onFailure.message}")
            // Releases the failing instance before the field is overwritten, since nothing else
            // keeps a reference to it afterwards.
            release()
            retriever = TBLMediaMetadataRetriever()
            runCatching {
                function.invoke()
            }.onFailure {
                Log.e(TAG, "runWithTryCatching setDataSource twice fail ${it.message}")
                // Only the second failure's message and cause are carried into the thrown
                // exception; the first failure is only logged.
                throw java.lang.IllegalArgumentException(it.message, it.cause)
            }
        }
    }
}
