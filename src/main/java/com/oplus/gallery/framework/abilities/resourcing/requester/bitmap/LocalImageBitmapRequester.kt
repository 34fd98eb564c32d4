/*
 * Loads bitmaps for local images through the base gallery image requester and adds two behaviours.
 * The source read decodes the local file only when ReadLocal is among the requested source
 * operations. Micro and extend thumbnail requests for HEIF paths are run inside a block
 * synchronized on the path string. Any exception thrown by the base request is logged with the
 * media item's recycle flag, ids, masked file path and whether the file exists, and the caller
 * gets null.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import android.content.Context
import android.graphics.Bitmap

import com.oplus.appability.IAbilityBus
import com.oplus.gallery.business_lib.model.data.base.utils.ImageTypeUtils
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.abilities.resourcing.options.SourceOperation
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult

import java.io.File

internal class LocalImageBitmapRequester(
    context: Context,
    key: LocalMediaResourceKey,
    options: ResourceGetOptions,
    abilityBus: IAbilityBus,
    cancelable: ICancelable?
) : AbsGalleryImageBitmapRequester(context, key, options, abilityBus, cancelable, true) {

    /**
     * Keeps the constructor key with its concrete LocalMediaResourceKey type, so the failure log
     * can read mediaItem, mediaId and path from it.
     */
    val resourceKey: LocalMediaResourceKey = key

    companion object {
        const val TAG = "LocalImageBitmapRequester"
    }

    /**
     * When ReadLocal is not requested, this returns null and logs an error instead of touching the
     * file.
     */
    override fun requestSource(): Bitmap? {
        return if (SourceOperation.ReadLocal in options.inSourceOperation) {
            decodeLocalFile(DecodeOption(originalResource))
        } else {
            GLog.e(TAG, 3, "requestSource bitmap is null")
            null
        }
    }

    override fun request(): ImageResult<Bitmap>? {
        // runCatching wraps both the locked and unlocked branches, so a failure on either path is
        // logged and becomes null rather than propagating.
        return runCatching {
            val path = originalResource.path
            // The locked branch is taken only when all three conditions hold: the thumbnail type
            // is micro or extend, the path is non-null, and the path is HEIF. Every other request,
            // including one with a null path, calls the base request directly.
            if ((!ThumbnailSizeUtils.isMicroThumbnailKey(options.inThumbnailType) && !ThumbnailSizeUtils.isExtendThumbnailKey(options.inThumbnailType)) || path == null || !ImageTypeUtils.isHeif(path)) {
                super.request()
            } else {
                // Micro and extend thumbnails of the same HEIF file are decoded one at a time.
                synchronized(path) {
                    super.request()
                }
            }
        }.onFailure { throwable ->
            resourceKey.mediaItem.filePath.let { filePath ->
                GLog.e(
                    TAG,
                    3,
                    "request: " +
                            "isRecycledItem = ${resourceKey.mediaItem.isRecycledItem}, " +
                            "mediaId = ${resourceKey.mediaId}, " +
                            "path = ${resourceKey.path}, " +
                            "filePath = ${PathMask.mask(filePath)}" +
                            "isExists = ${File(filePath).exists()}",
                    throwable
                )
            }
        }.getOrNull()
    }
}
