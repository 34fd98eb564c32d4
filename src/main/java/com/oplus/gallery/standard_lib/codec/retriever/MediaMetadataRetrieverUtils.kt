/*
 * Reads video metadata with the platform MediaMetadataRetriever, creating one retriever per call
 * and releasing it before the call returns. extractMetadata opens a content URI through the
 * media-store access layer and returns one raw metadata string. getRetrieverInfoData and
 * getVideoRotation load a URI with the app context and read the rotation tag; getRetrieverInfoData
 * also takes width and height from a decoded frame. Handled failures are logged and turned into
 * null or 0 instead of being thrown.
 */
package com.oplus.gallery.standard_lib.codec.retriever

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import com.oplus.gallery.foundation.fileaccess.MediaStoreAccessImp
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.IOException

object MediaMetadataRetrieverUtils {

    private const val TAG = "MediaMetadataRetrieverUtils"

    /**
     * Returns null for a null URI, below Android R, when openFile gives no descriptor, or when
     * reading fails. Otherwise it returns whatever the retriever yields for dataKey, which can
     * itself be null.
     */
    @JvmStatic
    fun extractMetadata(context: Context, contentUri: Uri?, dataKey: Int): String? {
        if (contentUri == null) {
            GLog.e(TAG, "extractMetadata contentUri is null")
            return null
        }
        val mediaMetadataRetriever = MediaMetadataRetriever()
        // use closes the retriever on every exit path, including the early returns inside the
        // block.
        mediaMetadataRetriever.use {
            // This check runs after the retriever is created, so the retriever is still closed by
            // use when null is returned here.
            if (!ApiLevelUtil.isAtLeastAndroidR()) {
                return null
            }
            // runCatching traps any exception from opening or reading, logs it, and falls through
            // to the final return null.
            runCatching {
                val openFileRequest =
                    OpenFileRequest.Builder()
                        .setUri(contentUri)
                        .builder()
                // If openFile returns null, the block is skipped and the result is null; otherwise
                // use closes the descriptor after the value is read.
                MediaStoreAccessImp.getInstance().openFile(context, openFileRequest)?.use { parcelFileDescriptor ->
                    mediaMetadataRetriever.setDataSource(parcelFileDescriptor.fileDescriptor)
                    // This non-local return leaves the whole function with the value, closing the
                    // descriptor and then the retriever on the way out.
                    return mediaMetadataRetriever.extractMetadata(dataKey)
                }
            }.onFailure { throwable ->
                GLog.e(TAG, "getMediaMetadataRetriever", throwable)
            }
        }
        return null
    }

    /**
     * Returns null when the rotation tag is missing, empty or not a number, or when the retriever
     * rejects the URI. Width and height stay 0 when no frame can be decoded.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getRetrieverInfoData(uri: Uri): RetrieverInfoData? {
        val currentTimeMillis = System.currentTimeMillis()
        var mediaRetriever: MediaMetadataRetriever? = null
        return try {
            mediaRetriever = MediaMetadataRetriever()
            mediaRetriever.setDataSource(ContextGetter.context, uri)
            val rotationStr = mediaRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
            )
            if (TextUtils.isEmpty(rotationStr)) {
                GLog.d(TAG, "getRetrieverInfoData rotation is null ")
                return null
            }
            // Every field starts at 0, so a missing frame leaves width and height at 0 while
            // rotation is still filled in.
            val retrieverInfoData = RetrieverInfoData(0, 0, 0)
            if (rotationStr != null) {
                // A tag such as "90" gives 90; a non-numeric tag throws NumberFormatException,
                // which is caught below and returns null.
                retrieverInfoData.rotation = rotationStr.toInt()
            }
            // A frame is decoded only to read its pixel size.
            val frameAtTime: Bitmap? = mediaRetriever.frameAtTime
            if (frameAtTime != null) {
                retrieverInfoData.width = frameAtTime.width
                retrieverInfoData.height = frameAtTime.height
            }
            // The elapsed time covers opening the source, reading the tag and decoding the frame.
            val timeCost = (System.currentTimeMillis() - currentTimeMillis)
            GLog.d(TAG, "getRetrieverInfoData rotation = $retrieverInfoData, cost time = ${timeCost}ms")
            retrieverInfoData
        } catch (e: NumberFormatException) {
            GLog.e(TAG, "getRetrieverInfoData NumberFormatException uri = $uri", e)
            null
        } catch (e: IllegalArgumentException) {
            GLog.e(TAG, "getRetrieverInfoData IllegalArgumentException uri = $uri", e)
            null
        } finally {
            // Runs on every exit, including the early return of null, so the retriever is released
            // whenever it was created.
            mediaRetriever?.release()
        }
    }

    /**
     * Follows the same steps as getRetrieverInfoData but returns only the rotation. It gives 0
     * instead of null for a missing, empty or unparsable tag and for a rejected URI.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getVideoRotation(uri: Uri): Int {
        val currentTimeMillis = System.currentTimeMillis()
        var mediaRetriever: MediaMetadataRetriever? = null
        return try {
            mediaRetriever = MediaMetadataRetriever()
            mediaRetriever.setDataSource(ContextGetter.context, uri)
            val rotationStr = mediaRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
            )
            if (TextUtils.isEmpty(rotationStr)) {
                GLog.d(TAG, "getVideoRotation rotation is null ")
                return 0
            }
            // For example, "270" parses to 270, while "abc" throws NumberFormatException and the
            // catch below returns 0.
            val rotation = rotationStr?.toInt() ?: 0
            val timeCost = (System.currentTimeMillis() - currentTimeMillis)
            GLog.d(TAG, "getVideoRotation rotation = $rotation, cost time = ${timeCost}ms")
            rotation
        } catch (e: NumberFormatException) {
            GLog.e(TAG, "getVideoRotation NumberFormatException uri = $uri", e)
            0
        } catch (e: IllegalArgumentException) {
            GLog.e(TAG, "getVideoRotation IllegalArgumentException uri = $uri", e)
            0
        } finally {
            // Releases the retriever on the early return of 0 as well as on the normal and caught
            // paths.
            mediaRetriever?.release()
        }
    }
}
