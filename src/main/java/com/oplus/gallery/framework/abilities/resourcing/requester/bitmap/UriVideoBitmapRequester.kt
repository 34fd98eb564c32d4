/*
 * Loads bitmaps for videos addressed by a content Uri, reusing the caching request flow inherited
 * from UriCacheRequest. request() wraps the cancelable in a job context and asks getBitmap for the
 * image. When the item is flagged for reload, updateContentIfNeeded re-reads width, height,
 * rotation and MIME type from the video metadata. These values go into the shared uriItem and
 * contentType. Thumbnails are taken from a video frame read through pfd.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.business_lib.cache.imagerequest.UriCacheRequest
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.ResourcingJobContext
import com.oplus.gallery.framework.abilities.resourcing.key.UriMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.JobContext

import java.io.IOException

class UriVideoBitmapRequester(
    originalResource: UriMediaResourceKey,
    options: ResourceGetOptions,
    private val cancelable: ICancelable?
) : UriCacheRequest(
    uri = originalResource.contentUri,
    options = options,
    contentType = originalResource.mimeType,
    uriItem = originalResource.uriItem
), IBitmapRequester {
    override fun decodeThumbnailFromFile(jc: JobContext, type: Int): ImageData? {
        // A null frame yields null rather than an ImageData wrapping nothing.
        return DecodeUtils.decodeVideoThumbnail(pfd, false)?.let(::ImageData)
    }

    /**
     * 读取video的元数据，更新宽高、旋转角度和contentType
     */
    @VisibleForTesting
    @Throws(IOException::class)
    internal fun processFile(context: Context, uri: Uri) {
        GLog.d(TAG, "processFile uri: $uri")
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            // Metadata arrives as strings or null, and a null or empty value leaves the existing
            // field untouched. parseSubstring turns "90" into 90 and a non-numeric value into 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.run {
                if (isNotEmpty()) uriItem.width = parseSubstring(this)
            }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.run {
                if (isNotEmpty()) uriItem.height = parseSubstring(this)
            }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.run {
                if (isNotEmpty()) uriItem.rotation = parseSubstring(this)
            }
            // The MIME type is copied as-is, replacing the contentType given at construction.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)?.run {
                if (isNotEmpty()) contentType = this
            }
            GLog.d(TAG,
                "processFile width=${uriItem.getWidth()}, " +
                        "height=${uriItem.getHeight()}" +
                        ",rotation=${uriItem.getRotation()}" +
                        " contentType=$contentType")
        } catch (e: Exception) {
            // Exceptions are logged and not rethrown. Fields already assigned before the failure
            // keep their new values.
            GLog.e(TAG, "processFile, process failed!", e)
        } finally {
            // Release runs on every path, so the retriever is freed after a failure too.
            retriever.release()
        }
    }

    @Throws(IOException::class)
    override fun updateContentIfNeeded() {
        // Metadata is reparsed only for items flagged to always reload. Otherwise the current
        // uriItem values stand.
        if (uriItem.mAlwaysReload) {
            processFile(context, uri)
        }
    }

    override fun updateThumbnailTargetSize(): Int {
        // The target size is looked up from the thumbnail type held by the request.
        return ThumbnailSizeUtils.getTargetSizeInType(inThumbnailType)
    }

    override fun request(): ImageResult<Bitmap>? {
        // The elvis return yields null when getBitmap or its bitmap is null, so ImageResult is
        // never built without a bitmap.
        return ImageResult(getBitmap(ResourcingJobContext(cancelable))?.bitmap ?: return null)
    }

    companion object {
        const val TAG = "UriVideoRequest"

        @VisibleForTesting
        internal fun parseSubstring(str: String, begin: Int = 0, defaultValue: Int = 0): Int {
            if (TextUtils.isEmpty(str) || begin == str.length) return defaultValue
            var result = 0
            var index = begin
            var ch = str[index]
            if (ch in '0'..'9') {
                result = ch - '0'
                index++
                while (index < str.length) {
                    ch = str[index]
                    // Parsing stops at the first non-digit, so trailing text is ignored.
                    if (ch !in '0'..'9') break
                    result = result * 10 + (ch - '0')
                    index++
                }
                return result
            }
            return defaultValue
        }
    }
}
