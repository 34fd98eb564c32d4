/*
 * Lazy log message supplier that always returns the same fixed text.
 */
package com.oplus.aiunit.vision

object EnhancerDumpBitmapLog : () -> String? {
    override fun invoke(): String {
        return "[debugDumpBitmap] enhancer dump bitmap !!!"
    }
}
