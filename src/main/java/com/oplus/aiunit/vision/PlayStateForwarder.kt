/*
 * Forwards each play state to the content's current playStateCallback, doing nothing while that
 * callback is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.PresentationCustomContent
import com.oplus.gallery.framework.abilities.cast.PlayState

class PlayStateForwarder(private val content: PresentationCustomContent) : (PlayState) -> Unit {
    override fun invoke(playState: PlayState) {
        content.playStateCallback?.invoke(playState)
    }
}
