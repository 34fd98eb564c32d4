/*
 * Applies a loaded thumbnail to the side pane binding only if the content view still exists and
 * its tag still holds the album with the requested id, so a recycled view never shows another
 * album's image.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import android.view.View
import com.coloros.gallery3d.app.sidepane.ui.SidePaneViewDataBinding
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.ref.WeakReference

class SidePaneThumbnailLoadedCallback(
    private val refContentView: WeakReference<View>,
    private val id: String?,
    private val binding: SidePaneViewDataBinding
) : (Drawable?) -> Unit {
    override fun invoke(drawable: Drawable?) {
        val viewData = refContentView.get()?.getTag() as? AlbumViewData
        if (viewData != null) {
            if (id == viewData.id) {
                // A null drawable falls back to the placeholder; a different id is ignored without
                // logging.
                binding.setContentDrawable(drawable ?: binding.placeholderDrawable)
            }
        } else {
            GLog.d("SidePaneViewDataBinding", "processThumbnailLoaded, viewData is null")
        }
    }
}
