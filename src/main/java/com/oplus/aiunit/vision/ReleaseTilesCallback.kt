/*
 * When it receives true, marks the shared BooleanRef as released and, for a TiledDrawable, removes
 * its tile adapter's task manager from the proxy's tile dispatcher. When it receives false,
 * nothing changes.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable

import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.cast_page.ui.PresentationPhotoSlotLoadingProxy

import kotlin.jvm.internal.Ref

class ReleaseTilesCallback(
    private val isReleased: Ref.BooleanRef,
    private val drawable: Drawable,
    private val proxy: PresentationPhotoSlotLoadingProxy
) : Function1<Boolean, Unit> {
    override fun invoke(canRelease: Boolean) {
        if (canRelease) {
            isReleased.element = true
            val drawable = drawable
            if ((drawable is TiledDrawable)) {
                val adapter = drawable.tileAdapter
                // The cast to PhotoTileAdapter is unchecked, so another adapter type throws
                // ClassCastException after the flag has already been set.
                proxy.viewModel
                    .contentLoading
                    .tileTaskDispatcher
                    .removeTaskManager(adapter as PhotoTileAdapter)
            }
        }
    }
}
