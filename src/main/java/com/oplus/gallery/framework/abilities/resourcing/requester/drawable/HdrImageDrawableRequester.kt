/*
 * Turns a gallery resource key into an HDR drawable that pairs a resized auxiliary bitmap with its
 * HDR metadata. request picks a path by key type, and both paths end in one of two loaders. One
 * loader reads a local HDR metadata block and a grayscale mask from a file container; the other
 * reads an Ultra HDR gain map and metadata through a content file descriptor. Each loader wraps
 * its work in a trace section and returns null when data is missing, and resizeForThumbnail scales
 * the bitmap by the thumbnail type in the options.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import com.oplus.gallery.addon.graphics.OplusImageHdrWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.fileaccess.extension.setDataSource
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.framework.abilities.resourcing.key.HdrImageResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey
import com.oplus.gallery.framework.abilities.resourcing.key.isLhdr
import com.oplus.gallery.framework.abilities.resourcing.key.isUhdr
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.LHdrMetadataPack
import com.oplus.gallery.standard_lib.codec.drawable.UHdrMetadataPack
import java.io.FileNotFoundException

class HdrImageDrawableRequester(
    private val context: Context,
    private val resourceKey: ResourceKey,
    private val options: ResourceGetOptions
) : IDrawableRequester {

    override fun request(): ImageResult<Drawable>? {
        // Dispatches on the runtime key type; smart casts let each branch pass the key as its
        // subtype, and any other key type falls through to the null return.
        when (resourceKey) {
            is LocalMediaResourceKey -> {
                return requestLocalHdrOrUltraHdrByLocalMediaKey(resourceKey)
            }
            is HdrImageResourceKey -> {
                return requestLocalHdrOrUltraHdrByHdrImageResourceKey(resourceKey)
            }
            else -> {
                GLog.d(TAG) { "[request], not support the key." }
            }
        }
        return null
    }

    private fun requestLocalHdrOrUltraHdrByLocalMediaKey(resourceKey: LocalMediaResourceKey): ImageResult<Drawable>? {
        val contentUri = resourceKey.contentUri
        // Both loaders need the content URI, so nothing is attempted without it.
        contentUri ?: run {
            GLog.e(TAG) { "[request], contentUri is null." }
            return null
        }

        // Local HDR is tried first; takeIf returns from the function as soon as a drawable is
        // built, and a null result falls through to the Ultra HDR check.
        if (resourceKey.mediaItem.isLocalHdrViewData()) {
            requestLocalHdrResource(resourceKey.filePath, contentUri)?.takeIf {
                return ImageResult(it)
            }
        }
        if (resourceKey.mediaItem.isUltraHdrViewData()) {
            // Once the item reports Ultra HDR, its result is final: a null drawable returns null
            // here without reaching the log below.
            return requestUltraHdrResource(contentUri)?.let {
                return ImageResult(it)
            }
        }
        GLog.d(TAG) { "[request] LocalMediaResourceKey is not Uhdr or Lhdr resource" }
        return null
    }

    private fun requestLocalHdrOrUltraHdrByHdrImageResourceKey(resourceKey: HdrImageResourceKey): ImageResult<Drawable>? {
        var drawable: ImageResult<Drawable>? = null

        // Ultra HDR is checked first, so a key that reports both kinds is loaded as Ultra HDR
        // only.
        if (resourceKey.isUhdr) {
            requestUltraHdrResource(resourceKey.contentUri)?.let {
                drawable = ImageResult(it)
            }
        } else if (resourceKey.isLhdr) {
            requestLocalHdrResource(resourceKey.filePath, resourceKey.contentUri)?.let {
                drawable = ImageResult(it)
            }
        } else {
            GLog.d(TAG) { "[request] HdrImageResourceKey is not Uhdr or Lhdr resourceKey" }
        }
        return drawable
    }

    private fun requestLocalHdrResource(filePath: String, uri: Uri): HdrImageDrawable? {
        try {
            GTrace.traceBegin("loadLocalHdrContent.$filePath")
            // In sandbox mode the container is opened through the content URI, otherwise through
            // the file path; use closes it on every exit, including the early returns inside the
            // block, and the finally still ends the trace.
            return FileExtendedContainer().use { container ->
                if (SandBoxUtils.isSandboxMode()) container.setDataSource(context, uri, OpenFileMode.MODE_READ) else
                    container.setDataSource(context, filePath, openFileMode = OpenFileMode.MODE_READ)
                // Metadata and mask are both required; if either is absent or the mask fails to
                // decode, the whole load returns null.
                val metaData = container.getExtensionData("local.hdr.meta.data") ?: run {
                    GLog.e(TAG) { "requestLocalHdrResource Meta data is null when parse from file." }
                    return null
                }
                val maskBytes = container.getExtensionData("local.hdr.linear.mask")
                // The mask is decoded as ALPHA_8, one byte per pixel, so resizeForThumbnail does
                // not halve its target size.
                val grayImage = maskBytes?.let { mask ->
                    BitmapFactory.decodeByteArray(
                        mask,
                        0,
                        mask.size,
                        BitmapFactory.Options().apply { inPreferredConfig = MASK_CONFIG })
                } ?: run {
                    GLog.e(TAG) { "requestLocalHdrResource Gray image is null when parse from the file." }
                    return null
                }
                HdrImageDrawable(resizeForThumbnail(grayImage), LHdrMetadataPack(metaData))
            }
        } finally {
            GTrace.traceEnd()
        }
    }

    private fun requestUltraHdrResource(uri: Uri): HdrImageDrawable? {
        try {
            GTrace.traceBegin("loadUHdrContent.$uri")
            // A null descriptor from openFileDescriptor makes the whole call return null; use
            // closes the descriptor after decoding.
            return context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                val imageAndInfoPair =
                    OplusImageHdrWrapper.getUhdrImageAndInfo(pfd.fileDescriptor)
                val gainMap = imageAndInfoPair?.first
                val metadata = imageAndInfoPair?.second
                // Both gain map and metadata must be present; a missing pair or a missing half
                // yields null.
                if (gainMap != null && metadata != null) {
                    HdrImageDrawable(resizeForThumbnail(gainMap), UHdrMetadataPack(metadata))
                } else {
                    GLog.e(TAG) {
                        "[requestUltraHdrResource] loadUltraHdrContent is null when pare image info pair:$imageAndInfoPair" +
                                " ,gainmap=${imageAndInfoPair?.first} ,metadata=${imageAndInfoPair?.second}"
                    }
                    null
                }
            }
        } catch (e: FileNotFoundException) {
            GLog.e(TAG, "loadUHdrContent: ", e)
            return null
        } finally {
            GTrace.traceEnd()
        }
    }

    private fun resizeForThumbnail(bitmap: Bitmap): Bitmap {
        // inThumbnailType 0 returns the bitmap unscaled; any other value is used as the target
        // long-side length.
        return when (options.inThumbnailType) {
            0 -> bitmap
            else -> {
                val thumbnailSize = options.inThumbnailType
                // ARGB_8888 bitmaps get half the target: with inThumbnailType 512, an ARGB_8888
                // gain map is resized to a 256 long side, while an ALPHA_8 mask gets 512.
                val scaleFactor = if (bitmap.config == Bitmap.Config.ARGB_8888) {
                    2
                } else {
                    1
                }
                val targetSize = thumbnailSize / scaleFactor
                BitmapUtils.resizeByLongSide(bitmap, targetSize, false)
            }
        }
    }

    companion object {
        private const val TAG = "HdrImageDrawableRequester"
        private val MASK_CONFIG = Bitmap.Config.ALPHA_8

        /**
         * Each flag is passed as a mask to getSupportFormat, and an item counts as that kind only
         * when the returned value equals the full flag.
         */
        private const val SUPPORT_FORMAT_LOCAL_HDR = 8388608
        private const val SUPPORT_FORMAT_ULTRA_HDR = 67108864

        private fun MediaItem.isLocalHdrViewData(): Boolean {
            return this.getSupportFormat(SUPPORT_FORMAT_LOCAL_HDR) == SUPPORT_FORMAT_LOCAL_HDR
        }

        private fun MediaItem.isUltraHdrViewData(): Boolean {
            return this.getSupportFormat(SUPPORT_FORMAT_ULTRA_HDR) == SUPPORT_FORMAT_ULTRA_HDR
        }
    }
}
