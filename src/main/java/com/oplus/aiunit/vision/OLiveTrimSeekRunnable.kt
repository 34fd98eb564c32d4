/*
 * Acts on an OLiveTrimView according to type: 0 refreshes the position, and any other value
 * reports the current selection percent as a completed seek.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveTrimView

internal class OLiveTrimSeekRunnable(val view: OLiveTrimView, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                view.updatePosition()
            }

            else -> {
                // positionChangeListener is nullable, so nothing is reported when no listener is
                // set.
                view.positionChangeListener?.onSelectSeekComplete(view.currentSelectPercent)
            }
        }
    }
}
