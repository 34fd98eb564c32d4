/*
 * Builds a log line saying the select view cannot draw yet, printing both bitmaps, either of which
 * may be null.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

private class DrawSelectViewNotReadyLog(private val boxBitmap: Bitmap?, private val currentBitmap: Bitmap?) : () -> String {

  override fun invoke(): String {
    return "[drawSelectView] bitmap is not ready. boxBitmap: $boxBitmap, currentBitmap: $currentBitmap"
  }
}
