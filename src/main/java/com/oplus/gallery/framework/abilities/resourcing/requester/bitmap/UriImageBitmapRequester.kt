/*
 * Fetches a bitmap for a content URI by filling in hooks of UriCacheRequest: how to decode from
 * the file, how to refresh rotation and content type, and which target size to use. `request` runs
 * the inherited `getBitmap` with a job context wrapping the optional `cancelable` and keeps only
 * the bitmap. Rotation and MIME type are corrected by reading the URI's stream, and those fixes
 * are written into the shared `uriItem` and `contentType` state.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.cache.imagerequest.UriCacheRequest
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.resourcing.ResourcingJobContext
import com.oplus.gallery.framework.abilities.resourcing.key.UriMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.JobContext

/**
 * [UriImageBitmapRequester] is a class that combines the cache and file logic to request a Bitmap.
 *
 * @param originalResource The [UriMediaResourceKey] that describes the image.
 * @param cancelable The optional [ICancelable] instance that can be used to cancel the request.
 * @see UriCacheRequest
 */
internal class UriImageBitmapRequester(
    originalResource: UriMediaResourceKey,
    options: ResourceGetOptions,
    private val cancelable: ICancelable?
) : UriCacheRequest(
    uri = originalResource.contentUri,
    options = options,
    contentType = originalResource.mimeType,
    uriItem = originalResource.uriItem
),
    IBitmapRequester {

    /**
     * `isSharable` chooses between decoding by path and URI or through `pfd`. Both calls pass the
     * YUV large-page flag for the thumbnail type, the modified date in seconds, and true as the
     * last argument.
     */
    override fun decodeThumbnailFromFile(jc: JobContext, targetSize: Int): ImageData? {
        return if (isSharable) {
            CodecHelper.decodeThumbnail(
                jc,
                uri.path,
                uri,
                null,
                targetSize,
                inThumbnailType,
                uriItem.isYuvAndLargePage(inThumbnailType),
                uriItem.dateModifiedInSec,
                true
            )
        } else {
            CodecHelper.decodeThumbnail(
                jc,
                pfd,
                null,
                targetSize,
                inThumbnailType,
                uriItem.isYuvAndLargePage(inThumbnailType),
                uriItem.dateModifiedInSec,
                true
            )
        }
    }

    override fun updateContentIfNeeded() {
        // Rotation runs first, while `contentType` still holds the declared type, so the EXIF
        // check uses the declared JPEG type before it can be replaced.
        updateRotationIfNeed()
        // Only a declared JPEG whose item is marked always-reload has its real MIME type read from
        // the stream's bounds.
        if ("image/jpeg".equals(contentType, ignoreCase = true) && uriItem.mAlwaysReload) {
            // A failure to open or decode the stream is logged and leaves `contentType` as it was.
            runCatching {
                context.contentResolver.openInputStream(uri).use { stream ->
                    val imageData = DecodeUtils.decodeBounds(stream, null)
                    val mimeType = imageData.outMimeType
                    // A null or empty decoded MIME type keeps the previous content type.
                    if (!TextUtils.isEmpty(mimeType)) {
                        contentType = mimeType
                    }
                }
            }.exceptionOrNull()?.let { throwable ->
                GLog.e(TAG, "getOptions e=${throwable.message}")
            }
        }
    }

    @VisibleForTesting
    internal fun updateRotationIfNeed() {
        if ("image/jpeg".equals(contentType, ignoreCase = true)) {
            // EXIF is read only while rotation is still the sentinel. Once a value is stored,
            // later calls skip the stream; if reading fails, the sentinel stays so a later call
            // tries again.
            if (uriItem.rotation == INVALIDATE_ROTATION) {
                runCatching {
                    context.contentResolver.openInputStream(uri).use { stream ->
                        uriItem.rotation = ExifUtils.getOrientation(stream)
                    }
                }.exceptionOrNull()?.let { throwable ->
                    GLog.e(TAG, "updateRotationIfNeed catch exception ${throwable.message}")
                }
            }
        }
    }

    /**
     * The target size depends only on the thumbnail type, not on the image's own dimensions.
     */
    override fun updateThumbnailTargetSize(): Int {
        return ThumbnailSizeUtils.getTargetSizeInType(
            inThumbnailType
        )
    }

    override fun request(): ImageResult<Bitmap>? {
        // A null ImageData, or ImageData without a bitmap, gives a null result.
        return getBitmap(ResourcingJobContext(cancelable))?.bitmap?.let {
            ImageResult(it)
        }
    }

    companion object {
        /**
         * Sentinel meaning the rotation has not been read yet; it is compared against
         * `uriItem.rotation`.
         */
        private const val INVALIDATE_ROTATION = -1
        private const val TAG = "UriImageRequest"
    }
}
