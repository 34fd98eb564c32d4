/*
 * PixelCopy completion listener that logs a warning with the status code when a copy fails; a
 * status of 0 is PixelCopy.SUCCESS and logs nothing.
 */
package com.oplus.aiunit.vision

import android.view.PixelCopy
import com.oplus.gallery.foundation.util.debug.GLog

class MagnifierCopyCallback(val mode: Int) : PixelCopy.OnPixelCopyFinishedListener {
    /**
     * Two shared instances, for modes 0 and 1, let callers reuse one listener instead of creating
     * one per copy.
     */
    companion object {
        @JvmField
        val magnifierCopyListener: MagnifierCopyCallback = MagnifierCopyCallback(0)

        @JvmField
        val magnifierCopyListenerAlt: MagnifierCopyCallback = MagnifierCopyCallback(1)
    }

    override fun onPixelCopyFinished(statusCode: Int) {
        // Both modes behave the same: a nonzero status is logged and success does nothing.
        if (mode != 0) {
            if (statusCode != 0) {
                GLog.w("MagnifierView", "copySurfaceViewPixel error, code:" + statusCode)
                return
            }
            return
        }
        if (statusCode != 0) {
            GLog.w("MagnifierView", "copySurfaceViewPixel error, code:" + statusCode)
        }
    }
}
