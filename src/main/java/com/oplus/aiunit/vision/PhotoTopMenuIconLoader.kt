/*
 * Loads one top-menu icon drawable from the decoration's page context in the calling coroutine. It
 * then passes the drawable to the callback on the main thread, and the whole load sits inside a
 * trace section.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.section.pagedecoration.PhotoTopMenuDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class PhotoTopMenuIconLoader(
    private val decoration: PhotoTopMenuDecoration,
    private val iconResId: Int,
    private val block: (Drawable?) -> Unit
) {
    suspend fun loadIcon() {
        GTrace.traceBegin("PhotoTopMenuDecoration.getDrawable")
        val page = decoration.sectionPage.pageContext
        // Without a page context no resource is read, but the callback still runs and receives
        // null.
        val drawable = if (page != null) {
            AppCompatResources.getDrawable(page, iconResId)
        } else null
        // Only the callback moves to the main dispatcher; the drawable load above runs on
        // whichever dispatcher called loadIcon.
        withContext(Dispatchers.Main) {
            GTrace.trace("PhotoTopMenuDecoration.createAsyncIconLoadingJob.block") {
                if (NonCancellable.isActive) {
                    block.invoke(drawable)
                }
            }
        }
        // Ends the section begun at the top, after the main-thread work, so the trace covers both
        // steps.
        GTrace.traceEnd()
    }
}
