/*
 * Lazy log supplier returning a fixed message for a debug bitmap dump.
 */
package com.oplus.aiunit.vision

internal object DebugDumpBitmapLog : Function0<String?> {
    override fun invoke(): String? {
        return "[debugDumpBitmap] dump bitmap !!!"
    }
}
