/*
 * Handles MediaPlayer completion for one of two owners chosen by kind. Kind 0 treats the owner as
 * a video guide dialog and shows a still frame. Any other kind treats it as an OLive player and
 * notifies its listeners. The cast throws if the owner does not match the kind.
 */
package com.oplus.aiunit.vision

import android.content.ContentResolver
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import com.oplus.gallery.business_lib.ui.dialog.CommonVideoGuidePanelDialog
import com.oplus.gallery.olivesdk.player.OLiveMediaPlayerImpl

/**
 * 媒体播放完成回调：按 kind 分发到视频引导面板对话框或 OLive 播放器。
 */
class MediaCompletionHandler(
    private val owner: Any,
    private val kind: Int,
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        when (kind) {
            0 -> {
                owner as CommonVideoGuidePanelDialog
                owner.mProgressView?.visibility = View.GONE
                owner.mFrameView?.visibility = View.VISIBLE
                // Runs only when the frame view exists, and puts a frame taken at 1 microsecond
                // into it in place of the finished video.
                owner.mFrameView?.let {
                    val retriever = MediaMetadataRetriever()
                    val videoPath =
                        "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${owner.context!!.packageName}/raw/${owner.mVideoId}"
                    try {
                        retriever.setDataSource(owner.context!!, Uri.parse(videoPath))
                        it.setImageBitmap(retriever.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST))
                    } finally {
                        // Released in finally, so the retriever is freed even when setDataSource
                        // or frame extraction throws.
                        retriever.release()
                    }
                }
            }

            else -> {
                owner as OLiveMediaPlayerImpl
                owner.listeners.forEach { it.onComplete() }
            }
        }
    }
}
