/*
 * Opens a uri through UriCacheRequest.prepareInputFile and builds a region decoder for large
 * images instead of a thumbnail, so the thumbnail hooks that getBitmap would call are stubs. The
 * decoder gets a tombstone built from the item's filePath and dateModifiedInSec. On success, its
 * width and height are written back to the item.
 */
package com.oplus.gallery.business_lib.cache.imagerequest

import android.content.Context
import android.net.Uri
import com.oplus.breakpad.BreakpadTombstone
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.BaseUriItem
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.standard_lib.codec.DecoderWrapper
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.codec.ImageData
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

/**
 * A job to decode uri and generate an [IRegionDecoder].
 */
class UriLargeImageRequest(
        context: Context,
        sessionKt: WorkerSession,
        path: Path,
        uri: Uri,
        options: ResourceGetOptions,
        contentType: String,
        uriItem: BaseUriItem
) : UriCacheRequest(context, sessionKt, uri, options, contentType, uriItem), Job<IRegionDecoder> {

    companion object {
        const val TAG = "UriLargeImageRequest"
    }

    override fun decodeThumbnailFromFile(jobContext: JobContext, targetSize: Int): ImageData? {
        return null
    }

    /**
     * Nothing is refreshed before a local open here.
     */
    override fun updateContentIfNeeded() {}

    override fun updateThumbnailTargetSize(): Int {
        return 0
    }


    override fun call(jobContext: JobContext): IRegionDecoder? {
        if (!prepareInputFile(jobContext)) return null
        var imageData: IRegionDecoder? = null
        // Any throwable, including a null uri.path on the non-sandbox branch, is logged and leaves
        // the result null.
        try {
            val tombstone = BreakpadTombstone(uriItem.filePath, uriItem.dateModifiedInSec)
            imageData =
                if (isSharable) {
                    if (!SandBoxUtils.isSandboxMode()) {
                        DecoderWrapper.getIRegionDecoder(uri.path!!, false, uriItem.isYuvAndLargePage(inThumbnailType))
                    } else {
                        pfd?.fileDescriptor?.let { descriptor ->
                            DecoderWrapper.getIRegionDecoder(descriptor, uriItem.isYuvAndLargePage(inThumbnailType))
                        }
                    }
                } else {
                    pfd?.fileDescriptor?.let { descriptor ->
                        DecoderWrapper.getIRegionDecoder(descriptor, uriItem.isYuvAndLargePage(inThumbnailType))
                    }
                }
            imageData?.setTombstone(tombstone)
        } catch (throwable: Throwable) {
            GLog.e(TAG, "RegionDecoderJob", throwable)
        }
        // Runs whether or not decoding worked, returning the state to STATE_INIT for the next
        // call.
        dealReload()
        if (imageData != null){
            uriItem.width = imageData.width
            uriItem.height = imageData.height
        }
        return imageData
    }
}
