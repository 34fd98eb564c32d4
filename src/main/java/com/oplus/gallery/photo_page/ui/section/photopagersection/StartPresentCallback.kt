/*
 * Completes the start of a present transition once the renderer reports whether it succeeded. On
 * success it takes the slot's view data and moves its content to the foreground: a video drawable
 * becomes the current player, and a tiled drawable's tile adapter, or that of a tiled cover inside
 * an OLive drawable, joins the foreground tile tasks. An OLive renderer's state operator is then
 * given playback control, the casting placeholder animation plays and the reply succeeds. On
 * failure the reply fails; on both branches the block is confirmed last.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.drawable.AVPlayerDrawable
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.business.drawable.olive.OLiveDrawable
import com.oplus.gallery.business.renderer.olive.OLiveRenderer
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * 开始过渡回调
 */
internal class StartPresentCallback(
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
                        proxy.mainViewModel.playback.changeCurrentPlayer(
                            avController = drawable.avPlayer
                        )
                    }

                    is TiledDrawable -> {
                        // The tile adapter must be a PhotoTileAdapter; the cast throws otherwise.
                        proxy.mainViewModel.contentLoading.tileTaskDispatcher.addForegroundTaskManager(
                            tileTaskManager = drawable.tileAdapter as PhotoTileAdapter
                        )
                    }

                    is OLiveDrawable -> {
                        // Only a tiled cover has tile tasks; any other cover adds nothing.
                        if (drawable.coverDrawable is TiledDrawable) {
                            proxy.mainViewModel.contentLoading.tileTaskDispatcher.addForegroundTaskManager(
                                tileTaskManager = (drawable.coverDrawable as TiledDrawable).tileAdapter as PhotoTileAdapter
                            )
                        }
                    }
                }
            }
            (renderer as? OLiveRenderer)?.let { renderer ->
                renderer.oliveStateOperator?.let { olive ->
                    proxy.mainViewModel.olive.enduePlaybackControlOfOLive(
                        oliveOperator = olive
                    )
                }
            }
            proxy.playCastingPlaceholderAnimation(
                photoSlot = reply.photoSlot
            )
            reply.success()
        } else {
            reply.fail("reply.failure.load_failed")
        }
        // Runs on both branches after the reply is settled, so each callback confirms the block
        // once.
        block.replied()
    }
}
