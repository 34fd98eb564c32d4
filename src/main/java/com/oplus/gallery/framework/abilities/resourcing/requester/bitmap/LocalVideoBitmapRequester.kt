/*
 * Produces bitmaps for local videos by decoding a cover frame with a video thumbnail decoder. The
 * decoder is picked from the media item's decoder config, whether Dolby hardware decoding is
 * supported, and the options' single Dolby device setting. onDecodeOriginal overrides the base
 * requester's original decode. It asks decodeVideoThumbnailWithKeyFrame for a frame at the target
 * size of the thumbnail type and returns null if that fails or the request was cancelled.
 * requestSource decodes the local file only when ReadLocal is requested. The Dolby flag is
 * computed lazily, at most once per requester instance.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor

import androidx.annotation.VisibleForTesting

import com.oplus.appability.IAbilityBus
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.options.SourceOperation
import com.oplus.gallery.framework.abilities.resourcing.util.ThumbnailDecoderHelper
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.codec.videoframe.MeicamVideoThumbnailDecoder
import com.oplus.gallery.standard_lib.codec.videoframe.VideoThumbnailDecoderUtils
import com.oplus.gallery.standard_lib.util.io.IOUtils

internal class LocalVideoBitmapRequester(
    context: Context,
    key: LocalMediaResourceKey,
    option: ResourceGetOptions,
    abilityBus: IAbilityBus,
    cancelable: ICancelable?
) : AbsGalleryMediaBitmapRequester(context, key, option, abilityBus, cancelable) {

    companion object {
        const val TAG = "LocalVideoBitmapRequester"
    }

    // Whether the device supports hardware decoding of Dolby videos, read once from the config ability
    private val dolbyDecoderSupported: Lazy<Boolean> = lazy {
        // The config ability is released by use after the single read, and the flag falls back to
        // false when no config ability is available.
        abilityBus.requireAbility(IConfigAbility::class.java)?.use { configAbility ->
            configAbility.getBooleanConfig("feature_is_support_dolby_video_hardware_decoder")
        } ?: false
    }

    /**
     * Decodes the cover frame of the video: by file path when there is no media id,
     * by content uri for Meicam decoders, otherwise through an opened file descriptor.
     */
    @VisibleForTesting
    internal fun decodeVideoThumbnailWithKeyFrame(mediaId: Int, filePath: String, thumbnailSize: Int): Bitmap? {
        // Declared outside runCatching so the also block can close the descriptor after both
        // success and failure.
        var fileDescriptor: ParcelFileDescriptor? = null
        // Any exception from choosing the decoder, opening the uri or decoding is logged and
        // turned into null.
        return runCatching {
            val isSupportDolbyDecoder = dolbyDecoderSupported.value
            val videoThumbnailDecoder = VideoThumbnailDecoderUtils.getVideoThumbnailDecoder(
                ThumbnailDecoderHelper.getDecoderConfig(originalResource.mediaItem, isSupportDolbyDecoder),
                options.singleDolbyCodeDevice
            )
            videoThumbnailDecoder.use { decoder ->
                val contentUri = MediaStoreUriHelper.getVideoUri(filePath, mediaId.toString())
                GLog.d(TAG) { "[decodeVideoThumbnailWithKeyFrame] contentUri=$contentUri" }

                // A media id of zero or below means there is no media store id to build a uri
                // from, so the decoder reads the file path directly.
                if (mediaId <= 0) {
                    GLog.d(TAG, 3) { "[decodeVideoThumbnailWithKeyFrame] decode with filePath, filePath=${PathMask.mask(filePath)}" }
                    decoder.setDataSource(filePath)
                } else {
                    if (decoder is MeicamVideoThumbnailDecoder) {
                        GLog.d(TAG, 3) { "[decodeVideoThumbnailWithKeyFrame] videoThumbnailDecoder is MeicamVideoThumbnailDecoder" }
                        // If getVideoUri returned null, the non-null assertion throws here, and
                        // runCatching turns that into a logged null result.
                        decoder.setDataSource(context, contentUri!!)
                    } else {
                        // The opened descriptor is stored in the outer variable so it is closed in
                        // the also block, not when this branch ends.
                        fileDescriptor = context.contentResolver.openFileDescriptor(contentUri, "r")
                        fileDescriptor?.let { descriptor ->
                            GLog.d(TAG, 3) { "[decodeVideoThumbnailWithKeyFrame] openFileDescriptor fileDescriptor=${descriptor.fileDescriptor}" }
                            decoder.setDataSource(descriptor.fileDescriptor)
                        }
                    }
                }
                // The size is set after the data source and before decoding the cover, so the
                // decode uses the requested size.
                decoder.setThumbnailSize(thumbnailSize)
                // A null cover frame stays null; a non-null frame is passed through
                // ensureGLCompatibleBitmap before being returned.
                decoder.decodeCoverBitmap()?.let { DecodeUtils.ensureGLCompatibleBitmap(it) }
            }
        }.onFailure {
            GLog.e(TAG, "decodeVideoThumbnailWithKeyFrame, error", it)
        }.also {
            // also runs after onFailure on both outcomes, so the descriptor is closed whether or
            // not decoding threw; closeQuietly is given the variable even when no descriptor was
            // opened.
            IOUtils.closeQuietly(fileDescriptor)
        }.getOrNull()
    }

    override fun onDecodeOriginal(
        decodeOption: DecodeOption,
        type: Int,
        options: ResourceGetOptions,
        cancelable: ICancelable?
    ): Bitmap? {
        return GTrace.trace("LocalVideo.origin") {
            val bitmap = decodeVideoThumbnailWithKeyFrame(
                decodeOption.mediaId,
                decodeOption.filePath,
                ThumbnailSizeUtils.getTargetSizeInType(type)
            ) ?: run {
                GLog.d(TAG, "[onDecodeOriginal] bitmap is null LocalMediaResourceKey = $originalResource")
                return@trace null
            }
            // Cancellation is checked only after the decode finishes, so a cancelled request still
            // pays for the decode but returns null.
            if (cancelable?.isCancelled == true) {
                GLog.d(TAG, "[onDecodeOriginal] isCancelled LocalMediaResourceKey = $originalResource")
                return@trace null
            }
            bitmap
        }
    }

    /**
     * Unlike the image requester, a missing ReadLocal operation returns null here without logging.
     */
    override fun requestSource(): Bitmap? {
        return if (SourceOperation.ReadLocal in options.inSourceOperation) {
            decodeLocalFile(DecodeOption(originalResource))
        } else {
            null
        }
    }
}
