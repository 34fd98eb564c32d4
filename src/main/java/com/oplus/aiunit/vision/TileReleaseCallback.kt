/*
 * Handles the release of a CShot photo's drawable. It marks the release in a shared flag the owner
 * can read, and it unregisters the drawable's tile adapter from the view model's tile dispatcher.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable

import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPhotoSlotLoadingProxy

import kotlin.jvm.internal.Ref

class TileReleaseCallback(
    private val isReleased: Ref.BooleanRef,
    private val drawable: Drawable,
    private val proxy: CShotPhotoSlotLoadingProxy
) : Function1<Boolean, Unit> {
    override fun invoke(released: Boolean) {
        // A false value changes nothing, and the flag is only set here, never cleared.
        if (released) {
            isReleased.element = true
            val tiledDrawable = drawable as? TiledDrawable
            if (tiledDrawable != null) {
                // Only a TiledDrawable backed by a PhotoTileAdapter has a task manager to remove,
                // and other drawables just set the flag.
                val tileTaskManager = tiledDrawable.tileAdapter as? PhotoTileAdapter
                if (tileTaskManager != null) {
                    proxy.viewModel.contentLoading.tileTaskDispatcher.removeTaskManager(tileTaskManager)
                }
            }
        }
    }
}
