/*
 * Fixed log message for a looked-up bitmap that is already recycled.
 */
package com.oplus.aiunit.vision

object RecycledBitmapLogLambda : () -> String {

    override fun invoke(): String {
        return "[findBitmapFromBitmapMapping] Bitmap is recycled"
    }
}
