/*
 * Completes a slot's content-loading reply when the load reports its result. Success marks the
 * reply successful, then registers tiled drawables with the tile dispatcher or records a playback
 * creation event for player drawables. Failure fails the reply as a load failure. Both paths tear
 * down the tips overlay before confirming the reply.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.Drawable
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.drawable.AVPlayerDrawable
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.photopager.strategy.StateReply
import java.lang.ref.WeakReference

internal class OnContentLoadedLambda(
    private val reply: StateReply,
    private val drawable: Drawable,
    private val proxy: PhotoSlotLoadingProxy,
    private val confirmBlock: PhotoSlotLoadingProxy.ConfirmBlock
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            reply.success()
            if (drawable is TiledDrawable) {
                proxy.mainViewModel.contentLoading.tileTaskDispatcher.addBackgroundTaskManager(drawable.tileAdapter as PhotoTileAdapter)
            } else if (drawable is AVPlayerDrawable) {
                // The player's hash code serves as its token, and the player is passed as a weak
                // reference.
                proxy.mainViewModel.track.trackPlayBackEvent(
                    playerToken = drawable.avPlayer.hashCode(),
                    uri = drawable.avPlayer.dataSource.uri,
                    action = "ACTION_CREATE",
                    playerModel = WeakReference(drawable.avPlayer)
                )
            }
        } else {
            reply.fail("reply.failure.load_failed")
        }
        proxy.tearDownPhotoTipsOverlayIfNeeded(reply.photoSlot, "shouldPrepareContent")
        confirmBlock.replied()
    }
}
