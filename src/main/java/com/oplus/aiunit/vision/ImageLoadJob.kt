/*
 * Loads the drawable for one sliding-show item, stores it in the view model's drawable cache, and
 * notifies the view model that this position has finished.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.BitmapDrawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowSegmentViewModel

class ImageLoadJob<ViewData>(
    private val viewModel: SlidingShowSegmentViewModel<ViewData>,
    private val viewData: ViewData,
    private val position: Int
) {
    fun loadImage() {
        val loadDrawable: BitmapDrawable? = viewModel.loadDrawable(viewData)
        // The pending job entry is removed whether or not loading succeeded.
        viewModel.jobCache.remove(viewData)
        if (loadDrawable != null) {
            // An already cached drawable is kept. The new one is dropped and no finish
            // notification is sent, but success is still logged.
            if (viewModel.drawableCache.get(viewData) == null) {
                viewModel.drawableCache.put(viewData, loadDrawable)
                viewModel.notifyImageLoadFinish(position)
            }
            GLog.d(viewModel.tag, TextFormatter.concatStringIntString("[createLoaderJob] position: ", position, " requestImage success"));
        } else {
            GLog.d(viewModel.tag, TextFormatter.concatStringIntString("[createLoaderJob] position: ", position, " requestImage fail"));
        }
    }
}
