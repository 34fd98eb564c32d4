/*
 * Completes the end of a present transition once the renderer reports whether it succeeded. On
 * success it takes the slot's view data and moves its content to the background: for a video
 * drawable it records a resume position and then clears the current player, and a tiled drawable's
 * tile adapter, or that of a tiled cover inside an OLive drawable, joins the background tile
 * tasks. An OLive renderer's state operator then gives up playback control and the reply succeeds.
 * On failure the reply fails; on both branches the block is confirmed last.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.drawable.AVPlayerDrawable
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.business.drawable.olive.OLiveDrawable
import com.oplus.gallery.business.renderer.olive.OLiveRenderer
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * 结束过渡回调
 */
internal class StopPresentCallback(
    private val proxy: PhotoSlotLoadingProxy,
    private val reply: StateReply,
    private val renderer: DrawableRenderer<View, Drawable>,
    private val block: PhotoSlotLoadingProxy.ConfirmBlock
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            val viewData = proxy.getOrCreateSlotViewData(reply)
            viewData.contentDrawable.let { drawable ->
                when (drawable) {
                    is AVPlayerDrawable -> {
                        // A null position is recorded when this slot is not the focused one or its
                        // view data is stale, so no resume point is kept; only the focused,
                        // current slot saves the player's position. Example: stopping slot 2 while
                        // slot 3 has focus records null.
                        if (proxy.mainViewModel.dataLoading.getFocusSlot() != reply.photoSlot.slot
                            || proxy.isViewDataStale(reply)
                        ) {
                            proxy.mainViewModel.playback.recordPosition(
                                position = null
                            )
                        } else {
                            proxy.mainViewModel.playback.recordPosition(
                                position = proxy.mainViewModel.playback.getCurrentPosition()
                            )
                        }
                        // Follows the recording, so the current position is read before the player
                        // is cleared.
                        proxy.mainViewModel.playback.clearCurrentPlayer(
                            releaseIfMatches = drawable.avPlayer
                        )
                    }

                    is TiledDrawable -> {
                        proxy.mainViewModel.contentLoading.tileTaskDispatcher.addBackgroundTaskManager(
                            tileTaskManager = drawable.tileAdapter as PhotoTileAdapter
                        )
                    }

                    is OLiveDrawable -> {
                        // Only a tiled cover has tile tasks to move to the background.
                        if (drawable.coverDrawable is TiledDrawable) {
                            proxy.mainViewModel.contentLoading.tileTaskDispatcher.addBackgroundTaskManager(
                                tileTaskManager = (drawable.coverDrawable as TiledDrawable).tileAdapter as PhotoTileAdapter
                            )
                        }
                    }
                }
            }
            (renderer as? OLiveRenderer)?.let { renderer ->
                renderer.oliveStateOperator?.let { olive ->
                    proxy.mainViewModel.olive.releasePlaybackControlOfOLive(
                        oliveOperator = olive
                    )
                }
            }
            reply.success()
        } else {
            reply.fail("reply.failure.load_failed")
        }
        // Runs on both branches after the reply is settled, so each callback confirms the block
        // once.
        block.replied()
    }
}
