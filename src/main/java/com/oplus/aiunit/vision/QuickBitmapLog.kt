/*
 * Fixed log message noting that the bitmap lookup used the quick bitmap.
 */
package com.oplus.aiunit.vision

object QuickBitmapLog : Function0<String> {
    override fun invoke(): String = "[findBitmapFromBitmapMapping] Use quick bitmap"
}
