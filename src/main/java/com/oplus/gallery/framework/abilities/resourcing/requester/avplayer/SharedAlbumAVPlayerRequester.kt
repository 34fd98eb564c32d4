/*
 * Builds a player for shared-album items. If the key's item is a SharedMediaItem with a refVideo,
 * that video is played. Otherwise an anonymous LocalVideo wraps the key item's file path so
 * MediaPlayerFactory can open it through a file URI. As in AVPlayerRequester, a token that is
 * already cancelled yields null.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.avplayer

import android.content.Context
import android.net.Uri

import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.SharedMediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.player.MediaPlayerFactory
import com.oplus.gallery.foundation.taskscheduling.ICancelable
import com.oplus.gallery.framework.abilities.resourcing.key.SharedMediaResourceKey
import com.oplus.gallery.framework.abilities.resourcing.options.AvPlayerGetOptions
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

import java.io.File

/**
 * SharedAlbum AVPlayerRequester
 * 共享相册使用此Requester生成AVPlayer
 */
class SharedAlbumAVPlayerRequester(
    val context: Context,
    val resourceKey: SharedMediaResourceKey,
    options: AvPlayerGetOptions,
    val cancelable: ICancelable?,
) : IAVPlayerRequester {

    /**
     * --------------------------------------- public ---------------------------------------
     */

    /**
     * 请求AVPlayer的方法
     */
    override fun request(): AVPlayer? {
        if (cancelable?.isCancelled == true) {
            return null
        }

        val mediaItem = resourceKey.mediaItem
        // Items that are not SharedMediaItem become null here and take the fallback below.
        val sharedMediaItem = if (mediaItem is SharedMediaItem) mediaItem else null
        // The fallback always uses child 0 of PATH_ITEM_VIDEO as its path, so every fallback video
        // has that same path.
        val video = sharedMediaItem?.refVideo ?: object : LocalVideo(
            SourceConstants.Local.PATH_ITEM_VIDEO.getChild(0),
            null,
            false
        ) {
            override fun isLoaded(): Boolean = true
            override fun getContentUri(): Uri = Uri.fromFile(File((getFilePath())))
            // Read from resourceKey on each call rather than captured when the object is created.
            override fun getFilePath(): String = resourceKey.mediaItem.filePath
        }
        // This overload gets no color space or frame filler arguments.
        return MediaPlayerFactory.createAVPlayer(context, video)
    }
}
