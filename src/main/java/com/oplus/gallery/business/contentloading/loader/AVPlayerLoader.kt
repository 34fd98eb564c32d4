/*
 * Builds a load job that turns a video item into an AVPlayerDrawable sized to the item's width and
 * height and turned by its rotation. A LocalMediaItem gets its player from MediaPlayerFactory with
 * the color space held in videoTargetColorSpace. Any other item is mapped to a resource key, and
 * its player is requested from the application's resourcing ability. The job reads the color space
 * only when it creates the player, so the setter must run before that. A cancelled job, or no
 * player, yields a null drawable.
 */
package com.oplus.gallery.business.contentloading.loader

import android.content.Context
import android.graphics.ColorSpace
import android.graphics.drawable.Drawable
import android.util.Size
import com.oplus.gallery.business.contentloading.ContentLoader
import com.oplus.gallery.business.drawable.AVPlayerDrawable
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.player.MediaPlayerFactory
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.codec.player.AVPlayer
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the player of a video item as an [AVPlayerDrawable]: local videos through
 * [MediaPlayerFactory] (with the target color space, if set), other videos (shared, uri) through
 * the resourcing ability.
 */
class AVPlayerLoader(
    internal val context: Context,
    mediaItem: MediaItem,
    workSession: PrioritySession,
    workScope: CoroutineScope,
    futureListener: (Drawable?) -> Unit = {}
) : ContentLoader<Drawable>(mediaItem, workSession, workScope, futureListener) {

    // Volatile so that a value written by setVideoTargetColorSpace on one thread is seen by the
    // thread that runs the load job.
    @Volatile
    private var videoTargetColorSpace: ColorSpace? = null

    /**
     * The color space the decoded video is output in; null keeps the player's default. Must be set
     * before the load job runs.
     */
    fun setVideoTargetColorSpace(colorSpace: ColorSpace?) {
        videoTargetColorSpace = colorSpace
    }

    override fun onCreateLoadJob(): Job<Drawable>? {
        val item = mediaItem
        // The job checks for cancellation only once, before the player is created. A cancel that
        // arrives later still produces a drawable.
        return Job<Drawable> { jc ->
            if (jc.isCancelled) {
                return@Job null
            }
            val player = createPlayer(item) ?: run {
                GLog.w(TAG) { "[onCreateLoadJob] no player for ${item.path}" }
                return@Job null
            }
            // The drawable's size comes from the item's metadata width and height, not from the
            // decoded stream.
            AVPlayerDrawable(player, Size(item.width, item.height), item.rotation)
        }
    }

    private fun createPlayer(item: MediaItem): AVPlayer? {
        if (item is LocalMediaItem) {
            return MediaPlayerFactory.createAVPlayer(context, item, videoTargetColorSpace)
        }
        // No resource key means no player. use closes the ability once requestAVPlayer returns. A
        // context that is not a GalleryApplication, or a missing ability, also gives null.
        val key = ResourceKeyFactory.createResourceKey(item) ?: return null
        return (context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IResourcingAbility::class.java)
            ?.use { it.requestAVPlayer(key) }
    }

    private companion object {
        private const val TAG = "AVPlayerLoader"
    }
}
