/*
 * Wraps OliveSection.onSeekComplete as a function value, forwarding the received Long unchanged.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSection

class OliveSeekCompleteRef(private val receiver: OliveSection) : (Long) -> Unit {
    override fun invoke(p1: Long) {
        receiver.onSeekComplete(p1)
    }
}
