/*
 * Creates a region decoder for a content Uri and writes the image size back to uriItem. request()
 * first has the inherited UriCacheRequest prepare its input. It then opens the decoder either by
 * Uri path or through the file descriptor in pfd, attaches a BreakpadTombstone built from the
 * item's file path and modification time, and calls dealReload. The inherited thumbnail hooks are
 * overridden to do nothing or return null or zero, so this request only yields decoders.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder

import com.oplus.breakpad.BreakpadTombstone
import com.oplus.gallery.business_lib.cache.imagerequest.UriCacheRequest
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.framework.abilities.resourcing.ResourcingJobContext
import com.oplus.gallery.framework.abilities.resourcing.key.UriMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.DecoderWrapper
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.JobContext

/**
 * [UriImageRegionDecoderRequest] 根据 Uri 创建区域解码器 [IRegionDecoder]，解码成功后会把图片宽高写回 uriItem
 */
internal class UriImageRegionDecoderRequest(
    originalResource: UriMediaResourceKey,
    private val cancelable: ICancelable?
) : UriCacheRequest(
    uri = originalResource.contentUri,
    options = ResourceGetOptions(5),
    contentType = originalResource.mimeType,
    uriItem = originalResource.uriItem
), IRegionDecoderRequester {

    /**
     * Returns null when input preparation fails, when the Uri has no path, when no file descriptor
     * is available, or when opening the decoder throws.
     */
    override fun request(): IRegionDecoder? {
        val jc = ResourcingJobContext(cancelable)
        if (!prepareInputFile(jc)) {
            return null
        }

        var decoder: IRegionDecoder? = null
        // Any exception from building the tombstone or opening the decoder is logged, decoder
        // stays null, and execution still reaches dealReload.
        runCatching {
            val tomb = BreakpadTombstone(uriItem.filePath, uriItem.getDateModifiedInSec())
            // 可共享且不在沙箱模式时按路径解码，否则通过文件描述符解码
            decoder = if (isSharable && !SandBoxUtils.isSandboxMode()) {
                // runCatching is inline, so this return leaves request() itself and skips
                // dealReload.
                val path = uri.path ?: return null
                DecoderWrapper.getIRegionDecoder(path, false, uriItem.isYuvAndLargePage(inThumbnailType))
            } else {
                // When pfd or its descriptor is null, decoder stays null without an exception.
                pfd?.fileDescriptor?.let { fd ->
                    DecoderWrapper.getIRegionDecoder(fd, uriItem.isYuvAndLargePage(inThumbnailType))
                }
            }
            // The tombstone is attached only when a decoder was created.
            decoder?.setTombstone(tomb)
        }.onFailure { t ->
            GLog.e(TAG, "RegionDecoderJob", t)
        }
        dealReload()
        // uriItem's width and height change only on success, taking the decoder's reported
        // dimensions.
        return decoder?.apply {
            uriItem.width = width
            uriItem.height = height
        }
    }

    override fun decodeThumbnailFromFile(jc: JobContext, thumbnailType: Int): ImageData? {
        return null
    }

    override fun updateContentIfNeeded() {
    }

    override fun updateThumbnailTargetSize(): Int {
        return 0
    }

    companion object {

        const val TAG = "UriImageRegionDecoderRequest"
    }
}
