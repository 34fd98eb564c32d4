/*
 * Produces the original-size stage of a local video's thumbnail by decoding a cover frame with a
 * video thumbnail decoder. onDecodeOriginal, reached through the shared ImageCacheRequest flow,
 * refuses when request flag 8 is set. Otherwise it maps the thumbnail type to a target size and
 * hands that size to decodeVideoThumbnailWithKeyFrame. That helper picks a decoder from the video
 * and the Dolby hardware-decoder flag, and feeds it a data source suited to the Android version
 * and the decoder kind. It returns a GL-compatible bitmap, or null when anything throws.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.util.ThumbnailDecoderHelper
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.codec.videoframe.MeicamVideoThumbnailDecoder
import com.oplus.gallery.standard_lib.codec.videoframe.VideoThumbnailDecoderUtils
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.util.io.IOUtils

class LocalVideoRequest(
    context: Context,
    session: WorkerSession,
    options: ResourceGetOptions,
    private val localVideo: LocalVideo,
    private val isSupportDolbyVideoHardwareDecoder: Boolean
) : ImageCacheRequest(context, session, options, localVideo) {

    companion object {
        const val TAG = "LocalVideoRequest"
    }

    /**
     * Returns null when the decoder yields no cover or throws; use closes the decoder and finally
     * closes the descriptor, both even on failure.
     */
    private fun decodeVideoThumbnailWithKeyFrame(thumbnailSize: Int): Bitmap? {
        var result: Bitmap? = null
        var fileDescriptor: ParcelFileDescriptor? = null
        try {
            VideoThumbnailDecoderUtils.getVideoThumbnailDecoder(
                ThumbnailDecoderHelper.getDecoderConfig(localVideo, isSupportDolbyVideoHardwareDecoder)
            ).use {
                // Before Android R the decoder reads the file path directly; from R on, the Meicam
                // decoder takes the content URI, and other decoders get a read-only descriptor
                // opened through the content resolver.
                if (!ApiLevelUtil.isAtLeastAndroidR()) {
                    it.setDataSource(localVideo.filePath)
                } else if (it is MeicamVideoThumbnailDecoder) {
                    it.setDataSource(context, localVideo.contentUri)
                } else {
                    val uri = MediaStoreUriHelper.getVideoUri(
                        localVideo.filePath, localVideo.mediaId.toString()
                    )
                    val contentResolver = context.contentResolver
                    fileDescriptor = contentResolver.openFileDescriptor(uri, "r")
                    fileDescriptor?.let { pfd -> it.setDataSource(pfd.fileDescriptor) }
                }

                it.setThumbnailSize(thumbnailSize)
                result = it.decodeCoverBitmap()?.let { bitmap ->
                    DecodeUtils.ensureGLCompatibleBitmap(bitmap)
                }
            }
        } catch (e: Exception) {
            GLog.e(TAG, "decodeVideoThumbnailWithKeyFrame, error", e)
        } finally {
            // The descriptor is held outside the use block so it stays open while the decoder
            // reads from it, and it is closed only after the decoder block ends.
            IOUtils.closeQuietly(fileDescriptor)
        }
        return result
    }

    override fun onDecodeOriginal(jc: JobContext, thumbnailType: Int): ImageData? {
        // Flag 8: decoding the original is not allowed for this request
        if (requestFlags and 8 != 0) {
            GLog.d(TAG) {
                "onDecodeOriginal. can't decode original. skip. id=${localVideo.mediaId}" +
                    " requestFlags=$requestFlags"
            }
            return null
        }

        return GTrace.trace("LocalVideo.origin") {
            val targetSize = ThumbnailSizeUtils.getTargetSizeInType(thumbnailType)
            val video = decodeVideoThumbnailWithKeyFrame(targetSize)
            // A frame decoded after cancellation is dropped and null is returned.
            video?.let {
                if (!jc.isCancelled) ImageData(it) else null
            }
        }
    }
}
