/*
 * Builds a log text for a remote setBackground message, embedding the bitmap's string form or
 * null.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

internal class SetBackgroundLogMessage(private val background: Bitmap?) : () -> String? {
    override fun invoke(): String = "[onHandleRemoteMessage] setBackground, bg=$background"
}
