/*
 * Creates a player for a local media item on request. It returns null when the optional cancel
 * token is already cancelled, or when the item is neither an olive-photo LocalImage nor a
 * LocalVideo. The options supply the target color space and the frame filler flag, and both are
 * passed unchanged to MediaPlayerFactory.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.avplayer

import android.content.Context

import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.isOlivePhoto
import com.oplus.gallery.business_lib.player.MediaPlayerFactory
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.resourcing.key.LocalMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.AvPlayerGetOptions
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

/**
 * 这是一个图片到AVPlayer的请求类
 *
 * @property context 传入的业务侧上下文信息
 * @property resourceKey 传入请求AVPlayer时使用的LocalMediaResourceKey
 * @property options 传入请求AVPlayer时使用的AvPlayerGetOptions
 * @property cancelable 传入的ICancelable对象
 */
class AVPlayerRequester(
    private val context: Context,
    private val resourceKey: LocalMediaResourceKey,
    private val options: AvPlayerGetOptions,
    private val cancelable: ICancelable?,
) : IAVPlayerRequester {

    companion object {
        private const val TAG = "AVPlayerRequester"
    }

    /**
     * --------------------------------------- public ---------------------------------------
     */

    /**
     * 请求AVPlayer的方法
     */
    override fun request(): AVPlayer? {
        // A null cancelable counts as not cancelled; the check runs only once, so a cancel that
        // arrives after it does not stop player creation.
        if (cancelable?.isCancelled == true) {
            return null
        }

        val mediaItem = resourceKey.mediaItem
        // && binds tighter than ||, so a LocalImage qualifies only when it is an olive photo,
        // while every LocalVideo qualifies; a plain LocalImage falls to the else branch.
        if ((mediaItem is LocalImage && mediaItem.isOlivePhoto || mediaItem is LocalVideo)) {
            return MediaPlayerFactory.createAVPlayer(
                context,
                mediaItem,
                options.targetColorSpace,
                options.enableFrameFiller,
            )
        } else {
            GLog.e(TAG) { "[request] the mediaItem used to create the player must be LocalVideo " +
                    "or OlivePhoto, return null" }
            return null
        }
    }
}
