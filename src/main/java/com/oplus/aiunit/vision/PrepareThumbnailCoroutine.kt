/*
 * Requests the cached thumbnail drawable for one position, then logs that position.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowSegmentViewModel
import kotlinx.coroutines.CoroutineScope

class PrepareThumbnailCoroutine(
    private val model: SlidingShowSegmentViewModel<Any>,
    private val position: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Null view data skips the drawable request, but the log below still runs; the returned
        // drawable is not used here.
        model.getViewData(position)?.let {
            model.getCachedDrawable(position, it)
        }
        GLog.d(model.tag, "[prepareThumbnail] position: ".newLogBuilder().append(position).toString())
    }
}
