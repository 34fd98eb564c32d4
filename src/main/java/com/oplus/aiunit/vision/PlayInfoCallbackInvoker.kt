package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.PresentationCustomContent
import com.oplus.gallery.framework.abilities.cast.PlayInfo

/**
 * Forwards play info to the content's play info callback, if one is set.
 *
 * @property content
 */
class PlayInfoCallbackInvoker(val content: PresentationCustomContent) : (PlayInfo) -> Unit {
    override fun invoke(playInfo: PlayInfo) {
        // The callback is read on each call; with none set, the play info is dropped.
        content.playInfoCallback?.invoke(playInfo)
    }
}
