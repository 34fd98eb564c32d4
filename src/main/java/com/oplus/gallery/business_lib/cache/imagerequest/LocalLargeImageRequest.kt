/*
 * Opens a region decoder for a local image's file so that large images can be decoded piece by
 * piece. call gives up with null when the weak reference is cleared or the image's loadStatus is
 * -1. Otherwise it asks DecoderWrapper for an IRegionDecoder, passing whether the item counts as
 * YUV and large at the large thumbnail target size. It then attaches a BreakpadTombstone built
 * from the file path and modification time. Any throwable is unwrapped, logged with a "Region
 * decode fail" prefix and turned into null.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.breakpad.BreakpadTombstone
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.DecoderWrapper
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import java.lang.ref.WeakReference

class LocalLargeImageRequest(
    private val localImage: LocalImage
) : Job<IRegionDecoder> {

    private val localImageRef = WeakReference(localImage)

    companion object {
        const val TAG = "LocalLargeImageRequest"
    }

    override fun call(jc: JobContext): IRegionDecoder? {
        val selfLocalImage = localImageRef.get()
        // -1: image gone or not loaded yet
        when (selfLocalImage?.loadStatus ?: -1) {
            -1 -> {
                GLog.e(TAG, "LocalImage ${localImageRef.get()} not init")
                return null
            }
        }

        return try {
            val regionDecodeImage = localImage.isYuvAndLargePage(
                ThumbnailSizeUtils.largeThumbnailTargetSize
            )
            val iRegionDecoder: IRegionDecoder? = DecoderWrapper.getIRegionDecoder(
                localImage.filePath,
                false,
                regionDecodeImage
            )
            iRegionDecoder?.setTombstone(
                BreakpadTombstone(
                    localImage.filePath,
                    localImage.dateModifiedInSec
                )
            )
            iRegionDecoder
        } catch (e: Throwable) {
            // When unwrapFailure gives null nothing is logged, but the call still returns null.
            LogStringHelper.unwrapFailure(e)?.let {
                GLog.e(TAG, "${LogStringHelper.appendThrowableMessage(it, LogTextBuilderUtils.newLogBuilder("Region decode fail "))}")
            }
            null
        }
    }
}
