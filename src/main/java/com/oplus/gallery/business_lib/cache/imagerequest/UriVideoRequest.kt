/*
 * Produces a thumbnail for a video behind a content Uri, as a job whose call hands the work to the
 * inherited getBitmap. The overrides supply the video-specific steps. updateContentIfNeeded
 * refreshes the item's width, height and rotation, and the request's content type, from the
 * stream's metadata, but only for items flagged to always reload. decodeThumbnailFromFile builds a
 * bitmap from the inherited pfd through DecodeUtils. updateThumbnailTargetSize maps
 * inThumbnailType to a pixel size.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.BaseUriItem
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

class UriVideoRequest(
    context: Context,
    session: WorkerSession,
    path: Path,
    uri: Uri,
    options: ResourceGetOptions,
    contentType: String,
    uriItem: BaseUriItem
) : UriCacheRequest(context, session, uri, options, contentType, uriItem), Job<ImageData> {

    override fun decodeThumbnailFromFile(jc: JobContext, targetSize: Int): ImageData? {
        val bitmap = DecodeUtils.decodeVideoThumbnail(pfd, false)
        // A null bitmap gives a null result rather than an empty ImageData, so the decode counts
        // as failed.
        return if (bitmap != null) {
            ImageData(bitmap)
        } else null
    }

    override fun updateContentIfNeeded() {
        // Metadata is read only for items marked mAlwaysReload; otherwise the values already on
        // uriItem are kept.
        if (uriItem.mAlwaysReload) {
            val uri = uri
            GLog.d(TAG, "processFile uri: $uri")
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(context, uri)
                val width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                // Each key is applied only when present and non-empty, so a missing key leaves the
                // earlier value. parseSubstring reads the leading digits from offset 0 with a
                // default of 0: "1920" gives 1920, and "abc" gives 0.
                if (width != null && width.length > 0) {
                    uriItem.width = parseSubstring(width, 0, 0)
                }
                val height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                if (height != null && height.length > 0) {
                    uriItem.height = parseSubstring(height, 0, 0)
                }
                val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                if (rotation != null && rotation.length > 0) {
                    uriItem.rotation = parseSubstring(rotation, 0, 0)
                }
                val mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                if (mimeType != null && mimeType.length > 0) {
                    // The retriever's MIME type replaces the contentType passed to the
                    // constructor.
                    contentType = mimeType
                }
                GLog.d(TAG, "processFile width=${uriItem.width}, height=${uriItem.height}" +
                        ",rotation=${uriItem.rotation} contentType=${contentType}")
            } catch (e: Exception) {
                // Any failure in setDataSource or extraction is only logged. Fields set before the
                // failure keep their new values.
                GLog.e(TAG, "processFile, process failed!", e)
            } finally {
                // Released in finally, so the retriever is freed on both success and failure.
                mmr.release()
            }
        }
    }

    override fun updateThumbnailTargetSize(): Int {
        // The size depends only on inThumbnailType.
        return ThumbnailSizeUtils.getTargetSizeInType(inThumbnailType)
    }

    override fun call(jobContext: JobContext): ImageData? {
        return getBitmap(jobContext)
    }

    /**
     * Parses the leading decimal digits of [value] starting at [offset]; returns [defaultValue]
     * if there is no digit at that position.
     */
    private fun parseSubstring(value: String, offset: Int, defaultValue: Int) : Int {
        var offset1 = offset
        // An empty string, or an offset equal to the length, returns the default before any
        // character is read.
        if (TextUtils.isEmpty(value) || offset1 == value.length) {
            return defaultValue
        }
        var ch = value[offset1++]
        // Codes 48..57 are the ASCII digits '0'..'9'. The first character must be a digit, or the
        // default is returned.
        if (ch.code in 48..57) {
            var result = ch.code - 48
            while (offset1 < value.length) {
                ch = value[offset1++]
                // Parsing stops at the first non-digit, so "90abc" gives 90.
                if (ch.code < 48 || ch.code > 57) {
                    break
                }
                // Accumulates in base 10: "123" goes 1, then 12, then 123.
                result = result * 10 + ch.code - 48
            }
            return result
        }
        return defaultValue
    }

    companion object {
        const val TAG = "UriVideoRequest"
    }
}
