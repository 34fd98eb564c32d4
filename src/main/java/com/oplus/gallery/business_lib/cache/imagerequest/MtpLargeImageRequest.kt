/*
 * Builds a region decoder from an MTP item's in-memory image bytes as a scheduler job. The one
 * call wraps the whole byte array in a decoder tagged with the item's path and modification time,
 * and any failure is logged and returns null.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import com.oplus.breakpad.BreakpadTombstone
import com.oplus.gallery.business_lib.model.data.base.item.MtpItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.codec.DecoderWrapper
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext

class MtpLargeImageRequest(private val mtpImage: MtpItem) : Job<IRegionDecoder?> {
    companion object {
        const val TAG = "MtpLargeImageRequest"
    }

    override fun call(jc: JobContext): IRegionDecoder? {
        return try {
            // Null or empty bytes return null without creating a decoder. Otherwise the decoder
            // covers the full array from offset 0.
            mtpImage.imageData?.takeIf { it.isNotEmpty() }?.let { data ->
                DecoderWrapper.getIRegionDecoder(
                    data, 0, data.size, false
                ).apply {
                    setTombstone(BreakpadTombstone(
                        mtpImage.filePath, mtpImage.dateModifiedInSec
                    ))
                }
            }
        } catch (throwable: Throwable) {
            GLog.w(TAG, "Region decode fail e=${throwable.message}")
            null
        }
    }
}
