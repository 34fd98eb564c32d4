/*
 * Defines the playback contract for carousel sources: play with an optional result callback, plus
 * stop, pause, resume and release.
 */
package com.oplus.gallery.timelinepage.slotcarouse.sourceplayer

import com.oplus.gallery.timelinepage.slotcarouse.CarouselSource

abstract class AbsSourcePlayer {
    open var looping = false

    abstract fun play(source: CarouselSource, callback: ((Boolean) -> Unit)? = null)

    abstract fun stop()

    abstract fun pause()

    abstract fun resume()

    abstract fun release()
}
