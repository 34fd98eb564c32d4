/*
 * Exposes frame extraction and metadata lookup over a MediaMetadataRetrieverWrapper, with metadata
 * requests sent through a MetadataExtractor built on that same retriever instance. Callers set a
 * data source first, then extract metadata or frames, then release. Frame errors are logged and
 * become null, while setDataSource failures reach the caller.
 */
package com.oplus.gallery.frameextractor_lib

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log

import com.oplus.aiunit.vision.ConsumedTimeLog
import com.oplus.aiunit.vision.LogMessageBuilder

import java.io.FileDescriptor

class VideoFrameExtractor : FrameExtractor {
    companion object {
        private const val TAG = "VideoFrameExtractor"
    }

    private var retriever: IMediaMetadataRetriever = MediaMetadataRetrieverWrapper()
    /**
     * Shares the retriever above, so metadata comes from whatever source setDataSource last set on
     * it.
     */
    private var metadataExtractor: IMetadataExtractor = MetadataExtractor(retriever)

    override fun release() {
        Log.d(TAG, "release")
        // Only the retriever is released; metadataExtractor uses the same instance and gets no
        // separate release call.
        retriever.release()
    }

    override fun extractMetadata(keyCode: Int): String? {
        ConsumedTimeLog.logDebug("extractMetadata, keyCode:", keyCode, TAG)
        return metadataExtractor.extractMetadata(keyCode)
    }

    @Throws(IllegalArgumentException::class)
    override fun setDataSource(path: String) {
        // Unlike the Uri overload, the path value itself is not logged.
        Log.d(TAG, "setDataSource, path")
        retriever.setDataSource(path)
    }

    @Throws(IllegalArgumentException::class)
    override fun setDataSource(fd: FileDescriptor) {
        Log.d(TAG, "setDataSource, fd")
        retriever.setDataSource(fd)
    }

    @Throws(IllegalArgumentException::class)
    override fun setDataSource(context: Context, uri: Uri) {
        Log.d(TAG, "setDataSource, uri:$uri")
        retriever.setDataSource(context, uri)
    }

    override fun extractFrames(timeUs: Long, option: Int): Bitmap? {
        return try {
            Log.d(TAG, "extractFrames, timeUs:$timeUs")
            retriever.getFrameAtTime(timeUs, option)
        } catch (exception: Exception) {
            LogMessageBuilder.logException("extractFrames, error=", exception, TAG)
            // Any exception, including one from calling before a data source is set, is turned
            // into null rather than propagated.
            null
        }
    }

    override fun extractFrames(timeUs: Long, width: Int, height: Int, option: Int): Bitmap? {
        return try {
            Log.d(TAG, "extractFrames, timeUs:$timeUs, width:$width, height:$height, option:$option")
            // Argument order differs from this method's signature: option comes before width and
            // height here.
            retriever.getScaledFrameAtTime(timeUs, option, width, height)
        } catch (exception: Exception) {
            LogMessageBuilder.logException("extractFrames, error=", exception, TAG)
            null
        }
    }
}
