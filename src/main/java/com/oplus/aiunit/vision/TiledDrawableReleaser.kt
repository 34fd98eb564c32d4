/*
 * When high-resolution decoding is reported done, it sets the shared released flag and removes the
 * tile task manager for the drawable's tile adapter, taken directly or from an OLive cover. When
 * decoding is reported not done, nothing changes.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.business.drawable.olive.OLiveDrawable
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy
import kotlin.jvm.internal.Ref

class TiledDrawableReleaser(
    private val isReleased: Ref.BooleanRef,
    private val drawable: Drawable,
    private val proxy: PhotoSlotLoadingProxy,
) : (Boolean) -> Unit {
    @Suppress("CIT_DEPENDENCY")
    override fun invoke(isHighResolutionDecoded: Boolean) {
        if (isHighResolutionDecoded) {
            // Set before the type check, so it becomes true even for drawables whose task manager
            // is not removed.
            isReleased.element = true
            when (drawable) {
                is TiledDrawable -> {
                    proxy.mainViewModel.contentLoading.tileTaskDispatcher.removeTaskManager(drawable.tileAdapter as PhotoTileAdapter)
                }

                is OLiveDrawable -> {
                    // Only a tiled cover has its task manager removed; other covers are left as
                    // they are.
                    if (drawable.coverDrawable is TiledDrawable) {
                        proxy.mainViewModel.contentLoading.tileTaskDispatcher.removeTaskManager(
                            (drawable.coverDrawable as TiledDrawable).tileAdapter as PhotoTileAdapter,
                        )
                    }
                }

                else -> { /* no-op */ }
            }
        }
    }
}
