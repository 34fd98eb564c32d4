/*
 * Forwards the duration, position and playing flag from each non-null PlayInfo to the cast's
 * remote controller listener. A null info or a missing listener makes the call a no-op.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.cast.PlayInfo
import com.oplus.gallery.framework.abilities.cast.protocol.presentation.PresentationCast

/**
 * 实现播放进度更新
 */
class PresentationPlaybackPositionListener(val cast: PresentationCast) :
    Function1<PlayInfo?, Unit> {
    override fun invoke(info: PlayInfo?) {
        if (info != null) {
            cast.remoteControllerListener?.onPlaybackPositionUpdate(
                info.duration,
                info.position,
                info.isPlaying
            )
        }
    }
}
