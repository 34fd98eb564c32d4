/*
 * Builds the main frame preprocessing log line, with the bitmap size, only when invoked; a null
 * bitmap shows width=null, height=null.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

/**
 * Log message for mainFrame preHandle start.
 */
class MainFramePreHandleLog(private val bitmap: Bitmap?) : () -> String? {
    override fun invoke(): String? {
        return "[startMainFramePreHandleProcess] mainFrame preHandle start... " +
                "width=${bitmap?.width}, height=${bitmap?.height}"
    }
}
