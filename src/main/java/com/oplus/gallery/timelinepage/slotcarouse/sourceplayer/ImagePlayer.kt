/*
 * Reports success to the play callback at once; it keeps no playback state, so its stop, pause,
 * resume and release do nothing.
 */
package com.oplus.gallery.timelinepage.slotcarouse.sourceplayer

import com.oplus.gallery.timelinepage.slotcarouse.CarouselSource

class ImagePlayer : AbsSourcePlayer() {
    override fun play(source: CarouselSource, callback: ((Boolean) -> Unit)?) {
        callback?.invoke(true)
    }

    override fun stop() {
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun release() {
    }
}
