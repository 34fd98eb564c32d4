/*
 * Runnable that passes 2 to the drawable's video info listener for mode 0 and 1 for any other
 * mode.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.drawable.AVPlayerDrawable

class VideoInfoNotifier(val drawable: AVPlayerDrawable, val mode: Int) : Runnable {
    override fun run() {
        if (mode != 0) {
            drawable.onVideoInfoListener?.let { it(1) }
            return
        }
        drawable.onVideoInfoListener?.let { it(2) }
    }
}
