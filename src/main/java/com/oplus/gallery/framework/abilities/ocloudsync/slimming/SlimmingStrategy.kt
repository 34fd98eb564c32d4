/*
 * Decides whether a media item may be handled in compressed form instead of as the original. The
 * size check combines a fixed 50MB ceiling with a lower threshold from GallerySlimLimitHelper. The
 * format check rejects GIF and BMP by both MIME type and file extension, and the content check is
 * delegated to CloudFileUtil. Exceptions raised by the format and content checks are logged and
 * treated as "not compressible".
 */
package com.oplus.gallery.framework.abilities.ocloudsync.slimming

import android.text.TextUtils
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.model.config.allowlist.GallerySlimLimitHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileUtil
import java.util.Locale

object SlimmingStrategy {
    private const val TAG = "SlimmingStrategy"

    //Estimated thumbnail size threshold, 150kb.
    const val THUMB_ESTIMATED_SIZE_THRESHOLD = 150 * 1024

    //Media type value of an image.
    private const val MEDIA_TYPE_IMAGE = 1

    //Largest file size that may be slimmed, 50MB.
    private const val MAX_SLIM_FILE_SIZE = 50L * 1024 * 1024

    //Check whether the image size is in the slim range.
    @JvmStatic
    fun isSlimmableSize(fileSize: Long): Boolean {
        // Both bounds are inclusive: a file of exactly 52428800 bytes passes the upper check, and
        // one byte more fails it.
        return fileSize <= MAX_SLIM_FILE_SIZE &&
            fileSize >= GallerySlimLimitHelper.getSlimValues().getSlimSizeThresholdByByte()
    }

    //Determine whether the image can be downloaded by compression,
    // and return ORIGIN when it can't, else the expected DownloadSpec.
    @JvmStatic
    fun getAdjustDownloadSpec(
        expectDownloadSpec: DownloadSpec,
        mediaType: Int,
        backUpEnabled: Boolean,
        fileSize: Long,
        filePath: String,
        mimeType: String,
    ): DownloadSpec {
        var adjustSpec = expectDownloadSpec
        // An ORIGIN request is returned untouched, so only non-origin specs can be downgraded.
        if (expectDownloadSpec.isOrigin) {
            return expectDownloadSpec
        }

        // Images over the ceiling go straight to ORIGIN without any format or path check.
        if ((mediaType == MEDIA_TYPE_IMAGE) &&
            fileSize > MAX_SLIM_FILE_SIZE
        ) {
            return DownloadSpec.ORIGIN
        }

        // Non-image media keep the expected spec regardless of size, path or the backup flag.
        if (mediaType == MEDIA_TYPE_IMAGE) {
            val supportCompressed = isSlimmableSize(fileSize) &&
                !TextUtils.isEmpty(filePath) &&
                runCatching {
                    isCompressibleFormat(filePath, mimeType) && backUpEnabled
                }.onFailure {
                    GLog.e(TAG, "[isSupportDownloadCompressedImage] Exception=$it")
                }.getOrDefault(false)
            if (!supportCompressed) {
                adjustSpec = DownloadSpec.ORIGIN
            }
        }

        return adjustSpec
    }

    @JvmStatic
    fun isFileContentSupportCompressed(imageFile: ImageFile): Boolean {
        return runCatching {
            // Content counts as compressible only when CloudFileUtil reports neither YUV format
            // nor the editable-and-not-slimming case. A thrown exception yields false.
            !CloudFileUtil.isYuvFormat(imageFile) && !CloudFileUtil.isEditableAndNotSlimming(imageFile)
        }.onFailure {
            GLog.e(TAG, "[isFileContentSupportCompressed] Exception=$it")
        }.getOrDefault(false)
    }

    @JvmStatic
    fun isSupportCompressed(imageFile: ImageFile): Boolean {
        // A slimmable local size, a non-empty path and a positive media id are all required before
        // the format and content checks run.
        if (!isSlimmableSize(imageFile.mLocalSize)) {
            return false
        }

        return if (TextUtils.isEmpty(imageFile.mData) || imageFile.mMediaId <= 0) {
            false
        } else runCatching {
            isCompressibleFormat(imageFile.mData, imageFile.mMimeType) &&
                isFileContentSupportCompressed(imageFile)
        }.onFailure {
            GLog.e(TAG, "[isSupportCompressed] Exception=$it")
        }.getOrDefault(false)
    }

    /**
     * Elvis binds tighter than &&, so each extension test falls back to false on its own, and a
     * null path returns false. Lowercasing with Locale.ROOT means "IMG.GIF" is rejected just like
     * "img.gif".
     */
    fun isCompressibleFormat(filePath: String?, mimeType: String?): Boolean {
        return (
            !MimeTypeUtils.isGif(mimeType) &&
                !MimeTypeUtils.isBmp(mimeType) &&
                filePath?.lowercase(Locale.ROOT)?.let {
                    !it.endsWith(".gif")
                } ?: false &&
                filePath?.lowercase(Locale.ROOT)?.let {
                    !it.endsWith(".bmp")
                } ?: false
            )
    }
}
