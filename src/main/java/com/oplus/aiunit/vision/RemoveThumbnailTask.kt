/*
 * Coroutine task that drops the cached thumbnail work for one slide position, cancelling its load
 * job and recycling its bitmap.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowSegmentViewModel
import kotlinx.coroutines.CoroutineScope

class RemoveThumbnailTask(
    private val viewModel: SlidingShowSegmentViewModel<Any>,
    private val position: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Cancel the pending load and release the cached bitmap of this position.
        viewModel.getViewData(position)?.also { viewData ->
            viewModel.jobCache.remove(viewData)?.cancel()
            viewModel.drawableCache.remove(viewData)?.bitmap?.recycle()
        }
        // The log is written even when the position has no view data.
        GLog.d(viewModel.tag, "[removeThumbnail] position: $position")
    }
}
