/*
 * Supplies a fixed bitmap-decode error message, built only when invoked.
 */
package com.oplus.aiunit.vision

object DecodeExtraBitmapErrorLog : () -> String {
    override fun invoke(): String = "<decodeExtraBitmap> decode from byteArray error! return null!"
}
