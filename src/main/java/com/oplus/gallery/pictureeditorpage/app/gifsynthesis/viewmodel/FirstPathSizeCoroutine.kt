/*
 * Reads the first path's cached bitmap to record the first frame size on the view model, then
 * publishes the preview path list.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.util.Size

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.ext.toSizeF

internal class FirstPathSizeCoroutine(
    private val model: GifSynthesisViewModel,
    private val paths: List<Path>,
    private val resource: List<Path>
) {
    suspend fun run() {
        // An empty paths list throws here. If the cache lookup returns null, neither the size nor
        // the preview data changes.
        paths[0].let { firstPath ->
            model.getResourceFromDiskCacheByPath(firstPath)?.let { bitmapRes ->
                model._firstResSize = Size(bitmapRes.width, bitmapRes.height).toSizeF()
                // The size is stored before posting, so it is already set when previewResData
                // observers run. The bitmap is recycled only after its dimensions are copied.
                model.previewResData.postValue(resource)
                bitmapRes.recycle()
            }
        }
    }
}
